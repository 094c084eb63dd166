package com.renravia.hdmovo;

import unnamed.JsonTypeToken;

public final class ScoreSwissClient$fetchMatches$type$1 extends JsonTypeToken {
}
