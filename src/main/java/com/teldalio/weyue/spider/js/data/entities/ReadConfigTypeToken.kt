/*
 * Subclasses Gson's TypeToken so that its type property yields Book.ReadConfig at runtime.
 */
package com.teldalio.weyue.spider.js.data.entities

import com.google.gson.reflect.TypeToken

class ReadConfigTypeToken : TypeToken<Book.ReadConfig>()
