/*
 * Captures the full generic type HashMap<String, String>, which type erasure would otherwise hide
 * from Gson.
 */
package com.teldalio.weyue.spider.js.data.entities

import com.google.gson.reflect.TypeToken

import java.util.HashMap

class VariableMapTypeToken : TypeToken<HashMap<String, String>>()
