package com.teldalio.weyue.spider.js.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/** The rule engine's one Gson. */
val GSON: Gson by lazy { GsonBuilder().disableHtmlEscaping().create() }
