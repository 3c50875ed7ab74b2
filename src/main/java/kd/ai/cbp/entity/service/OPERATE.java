/*
 * Lists the dialogue platform operations as relative URL paths; each constant carries the path its
 * request goes to, which is read through getPathUrl. The paths are only suffixes, so a caller has
 * to prefix a host. Some pairs share one path, ADD_CATEGORY with EDIT_CATEGORY and
 * ADD_QUESTIONGROUP with EDIT_QUESTIONGROUP, so the path alone does not tell an add from an edit.
 */
package kd.ai.cbp.entity.service;

public enum  OPERATE {

    /**
     * 获取token
     */
    GET_TOKEN("/apiV2/login/getLoginAccessToken"),

    /**
     * 获取SKILL_TOKEN
     */
    GET_SKILLTOKEN("/oauth/getSkillToken"),

    /**
     * 根据机器人ID获取机器人
     */
    GET_ROBOT("/ui/robot/getRobot"),

    /**
     * 获取机器人日志
     */
    GET_ROBOTLOG("/ui/robot/getRobotLog"),

    /**
     * 获取技能日志
     */
    GET_SKILLLOG("/ui/robot/getSkillLog"),

    /**
     * 创建FAQ技能
     */
    ADD_FAQSKILL("/ui/faqSkill/addSkill"),

    /**
     * 获取机器人技能列表
     */
    GET_ROBOT_SKILL_LIST("/ui/robot/getRobotSkillList"),

    /**
     * 添加机器人技能
     */
    ADD_SKILL2ROBOT("/ui/robot/addRobotSkills"),

    /**
     * 添加领域
     */
    ADD_DOMAIN("/ui/faqLib/addFaqDomain"),

    /**
     * 获取领域列表
     */
    GET_DOMAIN_LIST("/ui/faqLib/getFaqDomainList"),

    /**
     * 编辑领域
     */
    EDIT_DOMAIN("/ui/faqDomain/saveDomain"),

    /**
     * 删除领域
     */
    DEL_DOMAIN("/ui/faqLib/deleteFaqDomain"),

    /**
     * 添加分类
     */
    ADD_CATEGORY("/ui/faqCategory/saveFaqCategory"),

    /**
     * 编辑分类
     */
    EDIT_CATEGORY("/ui/faqCategory/saveFaqCategory"),

    /**
     * 删除分类
     */
    DEL_CATEGORY("/ui/faqCategory/deleteFaqCategory"),

    /**
     * 添加问题组
     */
    ADD_QUESTIONGROUP("/ui/faqDomain/saveFaqQuestionGroup"),

    /**
     * 编辑问题组
     */
    EDIT_QUESTIONGROUP("/ui/faqDomain/saveFaqQuestionGroup"),

    /**
     * 删除问题组
     */
    DEL_QUESTIONGROUP("/ui/faqDomain/deleteFaqQuestionGroup"),

    /**
     * 推荐FAQ问答内容（关键词）
     */
    GET_KEYWORD("/ui/faqKeyword/recommendKeyword"),

    /**
     * 保存FAQ关键词
     */
    ADD_KEYWORD("/ui/faqKeyword/saveKeyword"),

    /**
     * 添加技能介绍
     */
    ADD_SKILLGUIDE("/ui/skill/saveSkillGuide"),

    /**
     * 删除技能介绍
     */
    DEL_SKILLGUIDE("/ui/skill/deleteSkillGuide"),

    /**
     * 获取技能指引列表
     */
    GET_SKILLGUIDE_LIST("/ui/skill/getSkillGuideList"),

    /**
     * 保存小K配置
     */
    SAVE_XIAOK_CONFIG("/ui/xiaoKConfig/saveXiaoKConfig");



    /**
     * Set once by the constructor; there is no setter, so each constant keeps its path.
     */
    private String pathUrl;

    public String getPathUrl() { return pathUrl; }

    /**
     * Enum constructors are implicitly private, so paths come only from the constants declared
     * above.
     */
    OPERATE(String pathUrl) { this.pathUrl = pathUrl; }

}
