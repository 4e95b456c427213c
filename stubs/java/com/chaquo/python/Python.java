// Stand-in for Chaquopy's com.chaquo.python.Python, written from the app's callers: only the
// members the app calls. No Python runtime is built in, so the app never starts one
// (WYApplication.isPythonReady() stays false) and getInstance() fails as Chaquopy's does when
// Python was not started.
package com.chaquo.python;

public class Python {

    public static Python getInstance() {
        throw new IllegalStateException("Python is not started: this build has no Python runtime");
    }

    public PyObject getModule(String name) {
        throw new IllegalStateException("Python is not started");
    }
}
