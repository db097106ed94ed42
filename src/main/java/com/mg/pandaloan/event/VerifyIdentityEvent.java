/*
 * Immutable holder of the five identity strings, each set once in the constructor and read through
 * its getter.
 */
package com.mg.pandaloan.event;

/**
 * The identity details a web page submits (panda.verifyIdentity), in the order the page passes
 * them.
 */
public class VerifyIdentityEvent {
    private final String name;
    private final String idNo;
    private final String edu;
    private final String guarantee;
    private final String profession;

    /**
     * All five parameters are Strings, so a call that passes them out of order still compiles. The
     * order must stay name, idNo, edu, guarantee, profession.
     */
    public VerifyIdentityEvent(String name, String idNo, String edu, String guarantee, String profession) {
        this.name = name;
        this.idNo = idNo;
        this.edu = edu;
        this.guarantee = guarantee;
        this.profession = profession;
    }

    public String getName() {
        return name;
    }

    public String getIdNo() {
        return idNo;
    }

    public String getEdu() {
        return edu;
    }

    public String getGuarantee() {
        return guarantee;
    }

    public String getProfession() {
        return profession;
    }
}
