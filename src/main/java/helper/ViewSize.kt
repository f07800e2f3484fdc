/* A width and height in pixels, such as the size that the layer page exports its canvas at. */
package helper

class ViewSize(var width: Int, var height: Int)
