/*
 * Body of a follow reply; only retcode is read, and the tests treat 0 as success.
 */
package com.pelvotra.dkplayer.bean;

public class zanBean {

    private int retcode;

    public int getRetcode() {
        return retcode;
    }
}
