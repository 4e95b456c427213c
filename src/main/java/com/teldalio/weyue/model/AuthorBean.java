package com.teldalio.weyue.model;

import java.io.Serializable;

/** The author of a comment (CommentBean.author); no caller reads its fields. */
public class AuthorBean implements Serializable {
}
