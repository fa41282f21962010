package ai.voice.voicegeneration

/**
 * No-op action used by the Generate Voice User Icon.
 */
class GenerateVoiceUserIconAction : () -> Unit {
    
    /**
     * Invokes the action associated with the user icon; it does nothing.
     */
    override fun invoke() {
        // No operation defined for this action.
    }
}
