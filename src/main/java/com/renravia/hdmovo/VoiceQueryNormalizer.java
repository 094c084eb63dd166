/*
 * Turns a voice transcript into a search title. normalize collapses whitespace, rewrites every
 * recognised spelling of the app name to HDMovo and drops a leading wake phrase. If the app was
 * not named, that result is returned unchanged. If it was, command patterns such as "play X on
 * HDMovo" or "search HDMovo for X" are applied in turn, each replacing a whole-phrase match with
 * its captured title; leftover app names and lone command words are then removed. pick normalizes
 * a list of recognition candidates and returns the longest non-blank result.
 */
package com.renravia.hdmovo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.RegexOption;
import kotlin.text.StringsKt;

/**
 * Cleans voice search transcriptions: collapses whitespace, strips assistant
 * wake phrases and, when the phrase mentions the app (including common
 * misrecognitions of its name), removes the app name and the surrounding
 * play/search commands so that only the title remains.
 */
public final class VoiceQueryNormalizer {

    private VoiceQueryNormalizer() {}

    public static final VoiceQueryNormalizer INSTANCE = new VoiceQueryNormalizer();

    private static final Regex assistantPrefix = new Regex("^(?:hey google|ok(?:ay)? google|hi google)[, ]+", RegexOption.IGNORE_CASE);
    private static final Regex openAppOnly = new Regex("^(?:open|launch|start|go to|go back to)\\s+HDMovo$", RegexOption.IGNORE_CASE);
    private static final Regex playOnApp = new Regex("^(?:play|watch|open|put on|start|resume)\\s+(.+?)\\s+on\\s+HDMovo$", RegexOption.IGNORE_CASE);
    private static final Regex searchFor = new Regex("^(?:search(?:\\s+for)?|look up|look for)\\s+(?:HDMovo\\s+(?:for\\s+)?)?(.+)$", RegexOption.IGNORE_CASE);
    private static final Regex appThenQuery = new Regex("^HDMovo\\s+(?:search\\s+)?(?:for\\s+)?(.+)$", RegexOption.IGNORE_CASE);
    private static final Regex onApp = new Regex("^(.+?)\\s+on\\s+HDMovo$", RegexOption.IGNORE_CASE);
    private static final Regex leftoverCommand = new Regex("^(?:play|watch|open|launch|start|resume|search(?:\\s+for)?|find|look up|look for)\\s*$", RegexOption.IGNORE_CASE);
    private static final Regex leadingSearchFor = new Regex("^(?:search\\s+for|look up|look for)\\s+", RegexOption.IGNORE_CASE);
    private static final Regex extraSpace = new Regex("\\s+");
    /**
     * normalize uses this both to detect a mention of the app and to rewrite each variant to the
     * single name the command patterns expect.
     */
    private static final Regex appName = new Regex("\\b(?:hdmovo|movie[-' ]*maxx?(?:ed)?|movie[-' ]*mass(?:es)?|moving[-' ]*mass(?:es)?|moving[-' ]*maxx?|movie[-' ]*(?:mas|maze|maths?|mess|mags?|mack|macs|mask|mast|mash|moss|maps?)|movies[-' ]*(?:max|mass))\\b", RegexOption.IGNORE_CASE);

    public static String normalize(String raw) {
        if (StringsKt.isBlank(raw)) return "";
        String original = extraSpace.replace(StringsKt.trim(raw).toString(), " ");
        // find looks for the name anywhere in the phrase, not only as the whole phrase.
        boolean responseTargetsApp = appName.toPattern().matcher(original).find();
        String withAppName = appName.replace(original, "HDMovo");
        // The wake-phrase pattern is anchored at the start, so only a leading phrase is removed;
        // trimming and collapsing again tidy the gap it leaves.
        String cleaned = extraSpace.replace(StringsKt.trim(assistantPrefix.replace(withAppName, "")).toString(), " ");

        // Phrases that don't mention the app are returned as they are.
        if (!responseTargetsApp) return cleaned;
        // A phrase that only names or opens the app carries no title, so the result is empty.
        if (cleaned.equalsIgnoreCase("HDMovo")) return "";
        if (openAppOnly.toPattern().matcher(cleaned).matches()) return "";

        // A whole-phrase match is replaced by its captured title.
        String target = playOnApp.replace(cleaned, VoiceQueryNormalizer::extractTarget);
        String body = onApp.replace(target, VoiceQueryNormalizer::extractBody);
        String query = searchFor.replace(body, VoiceQueryNormalizer::extractQuery);
        // For example, "HDMovo search for dune" yields "dune".
        String explicitApp = appThenQuery.replace(query, VoiceQueryNormalizer::extractRemainder);

        String stripped = leadingSearchFor.replace(explicitApp, "");
        // An app name still inside the phrase becomes a space, which the next step collapses.
        String strippedAppName = appName.replace(stripped, " ");
        // leftoverCommand matches only when the whole remainder is a command word. For example,
        // "play HDMovo" becomes "play " here and then an empty string.
        String deduped = extraSpace.replace(leftoverCommand.replace(strippedAppName, ""), " ");

        // Strip trailing spaces and punctuation.
        return StringsKt.trim(StringsKt.trimEnd(deduped, ' ', ',', '.', '!', '?', '"', '\'', ':'))
            .toString();
    }

    public final String pick(List<String> candidates) {
        // A null list is treated as empty, which yields an empty string.
        List<String> safeCandidates = candidates != null ? candidates : Collections.emptyList();
        ArrayList<String> trimmed = new ArrayList<>(safeCandidates.size());
        for (String candidate : safeCandidates) {
            trimmed.add(StringsKt.trim(candidate).toString());
        }
        ArrayList<String> nonBlank = new ArrayList<>();
        for (String element : trimmed) {
            if (element.length() > 0) {
                nonBlank.add(element);
            }
        }
        if (!nonBlank.isEmpty()) {
            ArrayList<String> normalizedAll = new ArrayList<>(nonBlank.size());
            for (String candidate : nonBlank) {
                normalizedAll.add(normalize(candidate));
            }
            ArrayList<String> normalized = new ArrayList<>();
            for (String element : normalizedAll) {
                if (!StringsKt.isBlank(element)) {
                    normalized.add(element);
                }
            }
            // Longest normalized candidate; the first one wins on ties.
            java.util.Optional<String> best = normalized.stream()
                .max(java.util.Comparator.comparingInt(String::length));
            // Absent only when every candidate normalized to blank, in which case an empty string
            // is returned.
            String result = best.isPresent() ? best.get() : null;
            if (result != null) return result;
        }
        return "";
    }

    /**
     * Each extractor returns group 1, the title captured by its pattern, so a matching phrase is
     * replaced by that title alone.
     */
    private static CharSequence extractTarget(MatchResult match) {
        return match.getGroupValues().get(1);
    }

    private static CharSequence extractBody(MatchResult match) {
        return match.getGroupValues().get(1);
    }

    private static CharSequence extractQuery(MatchResult match) {
        return match.getGroupValues().get(1);
    }

    private static CharSequence extractRemainder(MatchResult match) {
        return match.getGroupValues().get(1);
    }
}
