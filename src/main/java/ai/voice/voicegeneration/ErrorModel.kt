package ai.voice.voicegeneration

/** A message to show the user once; null shows nothing. */
data class ErrorModel(val message: String?)
