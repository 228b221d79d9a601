package com.welnovia.pipcamera.container;

import java.io.Serializable;

/**
 * One picture of a PIP style. pathString "offLine" means a built-in drawable whose id is pathInt;
 * any other pathString is the picture's own path or address.
 */
public class PathModel implements Serializable {

    private String pathString;
    private int pathInt;

    public PathModel(String pathString, int pathInt) {
        this.pathString = pathString;
        this.pathInt = pathInt;
    }

    public String getPathString() {
        return pathString;
    }

    public int getPathInt() {
        return pathInt;
    }
}
