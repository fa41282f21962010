/*
 * Declares an empty class with no members, annotations or bindings.
 */
package ai.voice.common.di

class AppModule
