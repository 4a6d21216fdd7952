/*
 * Holds one evaluation reply as a three-level tree. The outer object holds data, and data holds
 * the rating fields, the reviewer in user and the rated service in service. Every field is private
 * and has only a getter, so a reflective parser must fill the tree. getData and the nested getters
 * return null where a level is absent from the reply.
 */
package com.lantazo.hxShop.ui.bean;

/**
 * The whole reply of Comment/shopGetInfo. level is "1"-"5"; label_info and cover are comma lists.
 */
public class EvaluationBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String anonym;
        /**
         * The level is text, not an int, so callers must parse it before using it as a count; for
         * example, Integer.parseInt("4") gives 4.
         */
        private String level;
        private String content;
        private String label_info;
        private String cover;
        private long create_time;
        /**
         * This is null when the reply has no user object, so check it before reading the nick or
         * cover.
         */
        private UserBean user;
        private ServiceBean service;

        public String getAnonym() {
            return anonym;
        }

        public String getLevel() {
            return level;
        }

        public String getContent() {
            return content;
        }

        public String getLabel_info() {
            return label_info;
        }

        public String getCover() {
            return cover;
        }

        public long getCreate_time() {
            return create_time;
        }

        public UserBean getUser() {
            return user;
        }

        public ServiceBean getService() {
            return service;
        }
    }

    public static class UserBean {
        private String nick;
        private String cover;

        public String getNick() {
            return nick;
        }

        public String getCover() {
            return cover;
        }
    }

    public static class ServiceBean {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
