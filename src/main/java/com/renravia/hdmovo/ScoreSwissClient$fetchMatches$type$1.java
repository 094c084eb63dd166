package com.renravia.hdmovo;

import com.google.gson.reflect.TypeToken;
import java.util.List;

public final class ScoreSwissClient$fetchMatches$type$1 extends TypeToken<List<LiveMatchResponse>> {
}
