/*
 * Lists the choices a result-screen row menu reports: download or delete.
 */
package ai.voice.result

enum class MenuOptionResultScreen {

    DOWNLOAD,
    DELETE
}
