package com.renravia.hdmovo;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionSizes;
import unnamed.EmptyListObject;
import unnamed.MatchGroupValues;
import unnamed.MatcherMatch;
import unnamed.RegexMatch;
import unnamed.RegexPattern;
import unnamed.StringExtensions;

/**
 * Cleans voice search transcriptions: collapses whitespace, strips assistant
 * wake phrases and, when the phrase mentions the app (including common
 * misrecognitions of its name), removes the app name and the surrounding
 * play/search commands so that only the title remains.
 */
public final class VoiceQueryNormalizer {

    private VoiceQueryNormalizer() {}

    public static final VoiceQueryNormalizer INSTANCE = new VoiceQueryNormalizer();

    private static final RegexPattern assistantPrefix = new RegexPattern("^(?:hey google|ok(?:ay)? google|hi google)[, ]+", 0);
    private static final RegexPattern openAppOnly = new RegexPattern("^(?:open|launch|start|go to|go back to)\\s+HDMovo$", 0);
    private static final RegexPattern playOnApp = new RegexPattern("^(?:play|watch|open|put on|start|resume)\\s+(.+?)\\s+on\\s+HDMovo$", 0);
    private static final RegexPattern searchFor = new RegexPattern("^(?:search(?:\\s+for)?|look up|look for)\\s+(?:HDMovo\\s+(?:for\\s+)?)?(.+)$", 0);
    private static final RegexPattern appThenQuery = new RegexPattern("^HDMovo\\s+(?:search\\s+)?(?:for\\s+)?(.+)$", 0);
    private static final RegexPattern onApp = new RegexPattern("^(.+?)\\s+on\\s+HDMovo$", 0);
    private static final RegexPattern leftoverCommand = new RegexPattern("^(?:play|watch|open|launch|start|resume|search(?:\\s+for)?|find|look up|look for)\\s*$", 0);
    private static final RegexPattern leadingSearchFor = new RegexPattern("^(?:search\\s+for|look up|look for)\\s+", 0);
    private static final RegexPattern extraSpace = new RegexPattern("\\s+");
    private static final RegexPattern appName = new RegexPattern("\\b(?:hdmovo|movie[-' ]*maxx?(?:ed)?|movie[-' ]*mass(?:es)?|moving[-' ]*mass(?:es)?|moving[-' ]*maxx?|movie[-' ]*(?:mas|maze|maths?|mess|mags?|mack|macs|mask|mast|mash|moss|maps?)|movies[-' ]*(?:max|mass))\\b", 0);

    public final String normalize(String raw) {
        if (StringExtensions.isBlank(raw)) return "";
        String original = extraSpace.replace(StringExtensions.trim(raw).toString(), " ");
        // App detection runs on the phrase before the assistant prefix is removed and before
        // aliases are rewritten.
        boolean responseTargetsApp = appName.pattern.matcher(original).find();
        // Every alias becomes the single word HDMovo, so the patterns below only need to match
        // that one spelling.
        String withAppName = appName.replace(original, "HDMovo");
        String cleaned = extraSpace.replace(StringExtensions.trim(assistantPrefix.replace(withAppName, "")).toString(), " ");

        // Phrases that don't mention the app are returned as they are.
        if (!responseTargetsApp) return cleaned;
        // A phrase that only names or opens the app yields no query.
        if (cleaned.equalsIgnoreCase("HDMovo")) return "";
        if (openAppOnly.pattern.matcher(cleaned).matches()) return "";

        // A whole-phrase match is replaced by its captured title.
        String target = playOnApp.replaceMatches(cleaned, VoiceQueryNormalizer::extractTarget);
        String body = onApp.replaceMatches(target, VoiceQueryNormalizer::extractBody);
        String query = searchFor.replaceMatches(body, VoiceQueryNormalizer::extractQuery);
        String explicitApp = appThenQuery.replaceMatches(query, VoiceQueryNormalizer::extractRemainder);

        String stripped = leadingSearchFor.replace(explicitApp, "");
        // Any alias still left is replaced by a space and collapsed on the next line.
        String strippedAppName = appName.replace(stripped, " ");
        // A command word left on its own, such as "play", becomes empty.
        String deduped = extraSpace.replace(leftoverCommand.replace(strippedAppName, ""), " ");

        // Strip trailing spaces and punctuation.
        return StringExtensions.trim(StringExtensions.trimEnd(deduped, ' ', ',', '.', '!', '?', '"', '\'', ':'))
            .toString();
    }

    /**
     * A null list is treated as empty. Candidates that are blank or that normalize to blank are
     * dropped. Returns "" when none remain.
     */
    public final String pick(List<String> candidates) {
        List<String> safeCandidates = candidates != null ? candidates : EmptyListObject.INSTANCE;
        ArrayList temp1 = new ArrayList(CollectionSizes.sizeOrDefault(safeCandidates));
        for (String candidate : safeCandidates) {
            temp1.add(StringExtensions.trim(candidate).toString());
        }
        ArrayList temp2 = new ArrayList();
        for (Object element : temp1) {
            if (((String) element).length() > 0) {
                temp2.add(element);
            }
        }
        List<String> nonBlank = temp2;
        if (!nonBlank.isEmpty()) {
            ArrayList temp3 = new ArrayList(CollectionSizes.sizeOrDefault(nonBlank));
            for (String candidate : nonBlank) {
                temp3.add(normalize(candidate));
            }
            ArrayList temp4 = new ArrayList();
            for (Object element : temp3) {
                if (!StringExtensions.isBlank((String) element)) {
                    temp4.add(element);
                }
            }
            List<String> normalized = temp4;
            // Longest normalized candidate; the first one wins on ties.
            java.util.Optional<String> best = normalized.stream()
                .max(java.util.Comparator.comparingInt(String::length));
            String result = (String) (best.isPresent() ? best.get() : null);
            if (result != null) return result;
        }
        return "";
    }

    /**
     * Group 1 is the text captured around the command words. The same holds for the three
     * extractors below.
     */
    private static CharSequence extractTarget(RegexMatch match) {
        return (CharSequence) ((MatchGroupValues) ((MatcherMatch) match).groupValues()).get(1);
    }

    private static CharSequence extractBody(RegexMatch match) {
        return (CharSequence) ((MatchGroupValues) ((MatcherMatch) match).groupValues()).get(1);
    }

    private static CharSequence extractQuery(RegexMatch match) {
        return (CharSequence) ((MatchGroupValues) ((MatcherMatch) match).groupValues()).get(1);
    }

    private static CharSequence extractRemainder(RegexMatch match) {
        return (CharSequence) ((MatchGroupValues) ((MatcherMatch) match).groupValues()).get(1);
    }
}
