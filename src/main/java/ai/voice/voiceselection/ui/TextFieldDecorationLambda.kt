package ai.voice.voiceselection.ui

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

/** Decoration box of [MyTextField]: the standard text field decoration without content padding. */
private class TextFieldDecorationLambda(
    private val value: TextFieldValue,
    private val enabled: Boolean,
    private val singleLine: Boolean,
    private val visualTransformation: VisualTransformation,
    private val interactionSource: MutableInteractionSource,
    private val isError: Boolean,
    private val label: Function2<Composer, Int, Unit>,
    private val placeholder: Function2<Composer, Int, Unit>,
    private val leadingIcon: Function2<Composer, Int, Unit>,
    private val trailingIcon: Function2<Composer, Int, Unit>,
    private val supportingText: Function2<Composer, Int, Unit>,
    private val shape: Shape,
    private val colors: TextFieldColors,
    private val dirty: Int,
    private val dirty1: Int
) : Function3<Function2<Composer, Int, Unit>, Composer, Int, Unit> {
    override fun invoke(
        innerTextField: Function2<Composer, Int, Unit>,
        composer: Composer,
        changed: Int
    ) {
        var changed = changed
        // Bits under mask 14 hold the innerTextField flags; zero means its state is unknown, so it
        // is compared by instance: 4 if it differs from the last composition, 2 if not.
        if (changed and 14 == 0) {
            changed = changed or if (composer.changedInstance(
                    innerTextField
                )
            ) 4 else 2
        }
        // Infix calls bind before !=, so this reads ((changed and 91) xor 18) != 0; the body is
        // skipped only when those bits equal 18 and the composer is skipping.
        if (changed and 91 xor 18 != 0 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-797403570, changed, -1, "ai.voice.voiceselection.ui.MyTextField.<anonymous>.<anonymous> (VoiceSelectionView.kt:457)")
            }
            val text = value.text
            // All four paddings are zero, so the decoration adds no space around the text.
            val contentPadding = TextFieldDefaults.outlinedTextFieldPadding(0.dp, 0.dp, 0.dp, 0.dp)
            // Prefix and suffix are left empty; the trailing ints are the Compose change flags.
            TextFieldDefaults.TextFieldDecorationBox(text, innerTextField, enabled, singleLine, visualTransformation, interactionSource, isError, label, placeholder, leadingIcon, trailingIcon, null, null, supportingText, shape, colors, contentPadding, composer /* composer */,
                (dirty1 shr 6 and 0x1c00) or (dirty shr 3 and 0x380) or (changed shl 3 and 0x70) or (dirty1 shl 6 and 0xe000) or (dirty1 shr 6 and 0x70000) or (dirty1 shl 15 and 0x380000) or (dirty shl 3 and 0x1c00000) or (dirty shl 3 and 0xe000000) or (dirty shl 3 and 0x70000000),
                (dirty shr 27 and 0xe) or 0x6000000 or (dirty1 shl 9 and 0x1c00) or (dirty1 shr 12 and 0xe000) or (dirty1 shr 12 and 0x70000))
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Nothing changed, so the previous output of this group is kept as is.
            composer.skipToGroupEnd()
        }
    }
}
