package k6

/** Told which state name was tapped in the state list. */
interface StateSelectListener {
    fun onClick(stateString: String)
}
