/*
 * ViewType tells which of the many payload fields a row carries. This class sets none of them
 * itself, so any field left unset by the code that builds the row stays null.
 */
package com.mitaza.lschool.model;

import java.util.List;

/** One row of VerbalTrickAdapter / HomeVerbalTrickAdapter; ViewType is the adapter's item type. */
public class VerbalTrickItemBean {
    public int ViewType;
    public List<BannerBean> bannerList;
    public VideoItemBean videoItemBean;
    public HomeTitleItemBean titleItemBean;
    public List<FMItemBean> fmItemBeans;
    public List<HomePageBean.LoveType> loveTypes;
    public List<HomeListItemBean> excellences;
    public List<MyQuestionBean> questionBeanList;
    public QuestionTimeBean questionTimeBean;
    public List<QuestionTimeBean> questionTimeBeanList;
    public HomePageMyQuestion homePageMyQuestion;
    /**
     * hotSearchBean reuses QuestionTimeBean, so hot search rows carry its id, title and remark
     * fields.
     */
    public QuestionTimeBean hotSearchBean;
    public List<TrialsBean> trialsBeanList;
    public StartBean startItemBean;
    public VerbalTrickPageBean.Category verbalTrickCategorys;
}
