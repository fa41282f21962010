/*
 * Empty class with no members; it carries meaning only through its type.
 */
package ai.voice;

public final class VoiceApplication_ComponentTreeDeps {
}
