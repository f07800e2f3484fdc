package helpers

/** The visibility for this condition: [visible] when true, [gone] when false. */
fun Boolean.toVisibility(visible: Int, gone: Int): Int = if (this) visible else gone
