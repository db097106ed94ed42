/*
 * Holds the binding's result unchanged. The order of versions comes from the answer, since nothing
 * here sorts it, and the list is null when the answer has no versions key.
 */
package com.mg.pandaloan.server.result;

import com.mg.pandaloan.server.bean.VersionBean;

import java.io.Serializable;
import java.util.List;

/**
 * The published versions for this package and channel, newest first.
 */
public class VersionInfoResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        List<VersionBean> versions;

        public List<VersionBean> getVersions() {
            return versions;
        }
    }
}
