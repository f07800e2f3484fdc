package model

/** An editor's-choice card of the launcher: a title and a picture. */
data class EditorChoiceItem(val title: String?, val image: String?)
