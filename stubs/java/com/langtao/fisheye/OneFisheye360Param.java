// Stand-in for the unserved LangTao fisheye renderer library: only the members this app calls.
package com.langtao.fisheye;

/** Where the fisheye circle sits in the source picture: its centre and radii, and the picture size. */
public class OneFisheye360Param {

    public float circleCenterX;
    public float circleCenterY;
    public float horizontalRadius;
    public float verticalRadius;
    public int width;
    public int height;
}
