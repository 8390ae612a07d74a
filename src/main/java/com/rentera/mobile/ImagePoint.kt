/*
 * An x/y float pair with value equality from the data class.
 */
package com.rentera.mobile

data class ImagePoint(val x: Float, val y: Float)
