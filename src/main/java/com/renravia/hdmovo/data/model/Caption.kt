package com.renravia.hdmovo.data.model


/**
 * Una pista de subtítulos disponible para una película.
 *
 * @property url URL directa del archivo de subtítulos.
 * @property language Código del idioma.
 * @property languageName Nombre legible del idioma.
 * @property provider Etiqueta del proveedor de origen; opcional.
 */
data class Caption(
    val url: String,
    val language: String,
    val languageName: String,
    val provider: String = "",
) {
    /** Nombre visible en el menú de pistas: idioma seguido del código del proveedor, si lo hay. */
    fun displayLabel(): String {
        // A null code from displayCode leaves the label as the bare language name, with no
        // trailing separator.
        val code = VideoSource.displayCode(provider)
        return if (code != null) languageName + " \u00b7 " + code else languageName
    }
}
