// Stand-in for Chaquopy's com.chaquo.python.PyObject, written from the app's callers: only the
// members the app calls. Without a Python runtime (see Python) no PyObject is ever made.
package com.chaquo.python;

import java.util.List;

public abstract class PyObject {

    public abstract PyObject get(Object key);

    public abstract PyObject callAttr(String name, Object... args);

    public abstract List<PyObject> asList();
}
