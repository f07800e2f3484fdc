package model

/** An editor's-choice card of the launcher: a title, a picture and the link that a tap opens ("" for none). */
data class EditorChoiceItem @JvmOverloads constructor(val title: String?, val image: String?, val actionUrl: String = "")
