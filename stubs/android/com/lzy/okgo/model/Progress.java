package com.lzy.okgo.model;

// A stand-in replacement of OkGo's Progress, written for this app, on OkHttp: the app's callbacks
// accept it but never read it, so it is never reported.
public class Progress {
}
