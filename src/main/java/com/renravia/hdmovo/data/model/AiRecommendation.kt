package com.renravia.hdmovo.data.model

/**
 * Modelo para recomendaciones de IA.
 *
 * Representa una película sugerida por la IA con su título y razón de recomendación.
 *
 * @property title Título de la película recomendada.
 * @property reason Descripción breve del motivo de la recomendación.
 */
data class AiRecommendation(
    val title: String,
    val reason: String
)
