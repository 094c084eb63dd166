/*
 * Parsed detail result: subject, cast members and seasons.
 */
package com.renravia.hdmovo.data.model

data class DetailResponse(
    val subject: SubjectDetail?,
    val cast: List<CastMember>,
    val seasons: List<SeasonInfo>
)
