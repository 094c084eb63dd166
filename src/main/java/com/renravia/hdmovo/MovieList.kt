/*
 * Builds a fixed catalogue of six bundled titles as Movie objects and a separate list of five
 * category labels. Each title goes through one private helper, which turns a TMDB id, a poster
 * path and a comma-separated genre string into image URLs, a TMDB-keyed subject id and a genre
 * list.
 */
package com.renravia.hdmovo

/** The titles that come with the app: Home shows them when TMDB gives no home rows. */
object MovieList {
    /**
     * Five labels; nothing in this object ties them to the titles in list.
     */
    val MOVIE_CATEGORY = arrayOf("Today's Picks", "Trending Now", "Award Winners", "Family Night", "Around the World")

    /**
     * Each Movie id equals its TMDB id, so Dune gets id 438631L and subjectId "tmdb:438631".
     */
    val list: List<Movie> = listOf(
        bundled(438631, "Dune", "2021-09-15", "Science Fiction, Adventure", "/dune.png",
            "The heir of a noble house follows his family to Arrakis, the desert planet that holds the empire's most precious resource."),
        bundled(496243, "Parasite", "2019-05-30", "Comedy, Thriller, Drama", "/parasite.png",
            "A family without work talks its way, one by one, into the household of a wealthy one."),
        bundled(129, "Spirited Away", "2001-07-20", "Animation, Family, Fantasy", "/spirited-away.png",
            "A girl who strays into a world of spirits works in a bathhouse to free her parents."),
        bundled(194, "Amélie", "2001-04-25", "Comedy, Romance", "/amelie.png",
            "A shy waitress in Montmartre sets out to change the lives of the people around her."),
        bundled(27205, "Inception", "2010-07-15", "Action, Science Fiction, Adventure", "/inception.png",
            "A thief who steals secrets from dreams is hired to plant an idea instead."),
        bundled(346648, "Paddington 2", "2017-11-09", "Adventure, Comedy, Family", "/paddington-2.png",
            "A bear wrongly sent to prison tries to clear his name and find a stolen pop-up book."),
    )

    /**
     * The background image asks TmdbBrowseClient.posterUrl for the w780 size, and the card image
     * calls it with no size argument. The genre string fills studio as it stands and is split on
     * ", " for genres, so "Comedy, Romance" gives ["Comedy", "Romance"]. subjectType is 1 for
     * every title.
     */
    private fun bundled(tmdbId: Int, title: String, released: String, genres: String, poster: String, description: String) = Movie(
        id = tmdbId.toLong(),
        title = title,
        description = description,
        backgroundImageUrl = TmdbBrowseClient.posterUrl(poster, "w780"),
        cardImageUrl = TmdbBrowseClient.posterUrl(poster),
        studio = genres,
        releaseDate = released,
        subjectId = "tmdb:$tmdbId",
        subjectType = 1,
        genres = ArrayList(genres.split(", ")),
        tmdbId = tmdbId,
    )
}
