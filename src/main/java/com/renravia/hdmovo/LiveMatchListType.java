/*
 * Gson type token for deserializing a JSON list of LiveMatchResponse.
 */
package com.renravia.hdmovo;

import com.google.gson.reflect.TypeToken;
import java.util.List;

public final class LiveMatchListType extends TypeToken<List<LiveMatchResponse>> {
}
