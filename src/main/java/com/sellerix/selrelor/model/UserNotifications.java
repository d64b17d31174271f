/*
 * Holds a page of user notifications. Each item has a String id, an int state, the entity it
 * refers to (entityId and entityTypeName), a creation time and a nested data block. That block has
 * a title, content, reply text and reply time, plus an info block with the id, type, content and
 * cover image of the content involved. Every field is read-only.
 */
package com.sellerix.selrelor.model;

import java.util.List;

/**
 * 消息列表 (Notification/GetUserNotifications)
 */
public class UserNotifications {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        /**
         * The id is a String, like the elements ReadBean takes, so ids collected from these items
         * can go into a ReadBean list without conversion.
         */
        private String id;
        private int state;
        private long entityId;
        private String entityTypeName;
        /**
         * creationTime is a long and replyDateTime an int, and neither unit is defined here, so
         * check both before comparing them.
         */
        private long creationTime;
        private DataBean data;

        public String getId() {
            return id;
        }

        public int getState() {
            return state;
        }

        public long getEntityId() {
            return entityId;
        }

        public String getEntityTypeName() {
            return entityTypeName;
        }

        public long getCreationTime() {
            return creationTime;
        }

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            private String title;
            private String content;
            private String replyContent;
            private int replyDateTime;
            private InfoBean info;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getReplyContent() {
                return replyContent;
            }

            public int getReplyDateTime() {
                return replyDateTime;
            }

            public InfoBean getInfo() {
                return info;
            }

            /**
             * info.id is a long and type an int, and both are returned as received without being
             * interpreted here.
             */
            public static class InfoBean {
                private long id;
                private int type;
                private String content;
                private String coverImage;

                public long getId() {
                    return id;
                }

                public int getType() {
                    return type;
                }

                public String getContent() {
                    return content;
                }

                public String getCoverImage() {
                    return coverImage;
                }
            }
        }
    }
}
