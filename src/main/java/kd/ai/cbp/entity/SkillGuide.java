/*
 * Skill guide entry tied to a skill and its creator, built either empty and then filled by
 * setters, or whole through the six-argument constructor.
 */
package kd.ai.cbp.entity;

/**
 * 技能介绍（词条）
 */
public class SkillGuide {

    private Long id;

    private String guide;

    private Long skillId;

    private int req;

    private Long creatorId;

    /**
     * Primitive long, so an entry built with the empty constructor reads 0 here rather than null.
     */
    private long createTime;

    public SkillGuide() {
    }

    /**
     * Takes the fields in declaration order; the Long ids may be null, while req and createTime
     * are primitive and always hold a number.
     */
    public SkillGuide(Long id, String guide, Long skillId, int req, Long creatorId, long createTime) {
        this.id = id;
        this.guide = guide;
        this.skillId = skillId;
        this.req = req;
        this.creatorId = creatorId;
        this.createTime = createTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGuide() {
        return guide;
    }

    public void setGuide(String guide) {
        this.guide = guide;
    }

    public Long getSkillId() {
        return skillId;
    }

    public void setSkillId(Long skillId) {
        this.skillId = skillId;
    }

    public int getReq() {
        return req;
    }

    public void setReq(int req) {
        this.req = req;
    }

    public Long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(Long creatorId) {
        this.creatorId = creatorId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
