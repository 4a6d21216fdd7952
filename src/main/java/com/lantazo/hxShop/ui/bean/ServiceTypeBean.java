/*
 * Holds one service category and its list of classes. Only title and classes have setters, so code
 * can relabel a category or swap its list after parsing. class_time and each class stay read-only.
 */
package com.lantazo.hxShop.ui.bean;

import java.util.List;

/**
 * A service category of Class/getAll with its classes. class_time ("yyyy-MM-dd") is set on
 * the shop's own category.
 */
public class ServiceTypeBean {
    private String title;
    private String class_time;
    private List<ClassesBean> classes;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getClass_time() {
        return class_time;
    }

    public List<ClassesBean> getClasses() {
        return classes;
    }

    public void setClasses(List<ClassesBean> classes) {
        this.classes = classes;
    }

    public static class ClassesBean {
        private int id;
        private String title;
        private String cover;
        /**
         * This has no setter. Under Gson's default naming, only a JSON key spelled isMyService
         * fills it; otherwise it stays false.
         */
        private boolean isMyService;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        public boolean isMyService() {
            return isMyService;
        }
    }
}
