package com.renravia.hdmovo.data.model

/** نتیجه بررسیِ آپدیت */
enum class UpdateStatus { UP_TO_DATE, OPTIONAL_UPDATE, FORCE_UPDATE, MAINTENANCE }
