/*
 * Gson type token for parsing zip JSON into BookSourceDto lists.
 */
package com.teldalio.weyue.task;

import com.google.gson.reflect.TypeToken;
import com.teldalio.weyue.common.domain.BookSourceDto;

import java.util.List;

class BookSourceListType extends TypeToken<List<BookSourceDto>> {

}
