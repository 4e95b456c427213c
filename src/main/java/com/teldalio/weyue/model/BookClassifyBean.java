package com.teldalio.weyue.model;

import java.util.List;

/** The store's categories, grouped as the server sends them: for male and female readers, and publishing. */
public class BookClassifyBean {
    private List<ClassifyBean> male;
    private List<ClassifyBean> female;
    private List<ClassifyBean> press;

    public List<ClassifyBean> getMale() {
        return male;
    }

    public List<ClassifyBean> getFemale() {
        return female;
    }

    public List<ClassifyBean> getPress() {
        return press;
    }

    /** One category: its name, how many books it holds, and its icon's address. */
    public static class ClassifyBean {
        private String name;
        private int bookCount;
        private String icon;

        public String getName() {
            return name;
        }

        public int getBookCount() {
            return bookCount;
        }

        public String getIcon() {
            return icon;
        }
    }
}
