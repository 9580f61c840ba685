/*
 * Public width and height fields, read and written directly, with no accessors.
 */
package com.talnoria.tapRead.model;

import java.io.Serializable;

/**
 * The size an image entry is shown at; ViewUtils.loadImageFitBean writes the fitted size back.
 */
public class FYBaseImageBean implements Serializable {

    public int width;
    public int height;
}
