/*
 * Image address from the server; serializable so the models holding it serialize.
 */
package com.veltebex.model;

import java.io.Serializable;

public class Image implements Serializable {
    public String url;
}
