package model

/** The banner media of a featured card: its 16:9 video. */
data class BannerImages(val video16to9: String)
