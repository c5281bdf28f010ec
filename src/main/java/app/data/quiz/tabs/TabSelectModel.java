package app.data.quiz.tabs;

/**
 * One tab of a TabSelectComponent: its id (the key selectTab matches) and its title, which is
 * also the value the chosen tab stands for (the gender sent at registration).
 */
public class TabSelectModel {
    public String id;
    public String title;

    /**
     * The first argument (an icon, empty in every call) is not kept.
     */
    public TabSelectModel(String icon, String id, String title) {
        this.id = id;
        this.title = title;
    }

    /**
     * Returns id itself, so the key and the id never differ.
     */
    public String getKey() {
        return id;
    }
}
