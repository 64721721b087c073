/*
 * Sets up five entity DAOs for one session and registers each under its entity class, so the base
 * session's generic entity methods reach the right DAO. The constructor clones each config, sets
 * up its identity scope, builds the DAO on it and registers it, in that order. clear() works on
 * the same five configs, and the getters hand out the DAOs built here.
 */
package greendao.gen;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import org.cyvotra.lms.bean.CoursewareInfoBean;
import org.cyvotra.lms.bean.ExamQuestionsBean;
import org.cyvotra.lms.bean.MyPracticeAnswers;
import org.cyvotra.lms.bean.MyTrainingExanAnsw;
import org.cyvotra.lms.bean.QuestionnaireOptionBD;

/**
 * Holds one DAO per entity for a session. Each DAO gets its own copy of the master's DaoConfig,
 * so the identity scope chosen here belongs to this session only.
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Kept as fields because clear() reaches each DAO's identity scope through its config.
     */
    private final DaoConfig coursewareInfoBeanDaoConfig;
    private final DaoConfig examQuestionsBeanDaoConfig;
    private final DaoConfig myPracticeAnswersDaoConfig;
    private final DaoConfig myTrainingExanAnswDaoConfig;
    private final DaoConfig questionnaireOptionBDDaoConfig;

    /**
     * Built once in the constructor, so every getter call returns the same DAO for the life of the
     * session.
     */
    private final CoursewareInfoBeanDao coursewareInfoBeanDao;
    private final ExamQuestionsBeanDao examQuestionsBeanDao;
    private final MyPracticeAnswersDao myPracticeAnswersDao;
    private final MyTrainingExanAnswDao myTrainingExanAnswDao;
    private final QuestionnaireOptionBDDao questionnaireOptionBDDao;

    /**
     * Precondition: daoConfigMap must hold an entry for each of the five DAO classes, because a
     * missing entry gives null and the clone() call then throws NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The scope is set up on the clone before any DAO is built from it, so each DAO starts
        // with its scope in place.
        coursewareInfoBeanDaoConfig = daoConfigMap.get(CoursewareInfoBeanDao.class).clone();
        coursewareInfoBeanDaoConfig.initIdentityScope(type);

        examQuestionsBeanDaoConfig = daoConfigMap.get(ExamQuestionsBeanDao.class).clone();
        examQuestionsBeanDaoConfig.initIdentityScope(type);

        myPracticeAnswersDaoConfig = daoConfigMap.get(MyPracticeAnswersDao.class).clone();
        myPracticeAnswersDaoConfig.initIdentityScope(type);

        myTrainingExanAnswDaoConfig = daoConfigMap.get(MyTrainingExanAnswDao.class).clone();
        myTrainingExanAnswDaoConfig.initIdentityScope(type);

        questionnaireOptionBDDaoConfig = daoConfigMap.get(QuestionnaireOptionBDDao.class).clone();
        questionnaireOptionBDDaoConfig.initIdentityScope(type);

        // Each DAO is given this session, which ties it to this session rather than to any other.
        coursewareInfoBeanDao = new CoursewareInfoBeanDao(coursewareInfoBeanDaoConfig, this);
        examQuestionsBeanDao = new ExamQuestionsBeanDao(examQuestionsBeanDaoConfig, this);
        myPracticeAnswersDao = new MyPracticeAnswersDao(myPracticeAnswersDaoConfig, this);
        myTrainingExanAnswDao = new MyTrainingExanAnswDao(myTrainingExanAnswDaoConfig, this);
        questionnaireOptionBDDao = new QuestionnaireOptionBDDao(questionnaireOptionBDDaoConfig, this);

        // Maps each entity class to its DAO so entity-level calls on the base session find the
        // right table.
        registerDao(CoursewareInfoBean.class, coursewareInfoBeanDao);
        registerDao(ExamQuestionsBean.class, examQuestionsBeanDao);
        registerDao(MyPracticeAnswers.class, myPracticeAnswersDao);
        registerDao(MyTrainingExanAnsw.class, myTrainingExanAnswDao);
        registerDao(QuestionnaireOptionBD.class, questionnaireOptionBDDao);
    }

    /** Empties the identity scopes of all DAOs; rows in the database are not touched. */
    public void clear() {
        // After clearing, later loads build new entity objects instead of returning ones cached by
        // the scope.
        coursewareInfoBeanDaoConfig.clearIdentityScope();
        examQuestionsBeanDaoConfig.clearIdentityScope();
        myPracticeAnswersDaoConfig.clearIdentityScope();
        myTrainingExanAnswDaoConfig.clearIdentityScope();
        questionnaireOptionBDDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the single instance built in the constructor. No new DAO is created per call.
     */
    public CoursewareInfoBeanDao getCoursewareInfoBeanDao() {
        return coursewareInfoBeanDao;
    }

    public ExamQuestionsBeanDao getExamQuestionsBeanDao() {
        return examQuestionsBeanDao;
    }

    public MyPracticeAnswersDao getMyPracticeAnswersDao() {
        return myPracticeAnswersDao;
    }

    public MyTrainingExanAnswDao getMyTrainingExanAnswDao() {
        return myTrainingExanAnswDao;
    }

    public QuestionnaireOptionBDDao getQuestionnaireOptionBDDao() {
        return questionnaireOptionBDDao;
    }

}
