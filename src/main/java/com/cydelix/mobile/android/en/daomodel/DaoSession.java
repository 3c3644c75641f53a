/*
 * Creates one DAO for each of the eight content tables and registers it under its entity class, so
 * the session's generic calls reach the right DAO. Each DAO gets its own copy of the master's
 * config with the requested identity scope. DaoMaster.newSession passes the config map it filled,
 * so every DAO class looked up here must be registered there first.
 */
package com.cydelix.mobile.android.en.daomodel;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * One DAO per content table, sharing one identity scope per session.
 */
public class DaoSession extends AbstractDaoSession {
	private final CourseDao courseDao;
	private final TutorialDao tutorialDao;
	private final TutorialPageDao tutorialPageDao;
	private final TutorialPageGroupDao tutorialPageGroupDao;
	private final TrainerItemDao trainerItemDao;
	private final TrainerItemToGroupDao trainerItemToGroupDao;
	private final ItemReferenceDao itemReferenceDao;
	private final ImageLicenseDao imageLicenseDao;

	public DaoSession(SQLiteDatabase db, IdentityScopeType type,
			Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
		super(db);
		courseDao = new CourseDao(config(daoConfigMap, CourseDao.class, type), this);
		tutorialDao = new TutorialDao(config(daoConfigMap, TutorialDao.class, type), this);
		tutorialPageDao = new TutorialPageDao(config(daoConfigMap, TutorialPageDao.class, type), this);
		tutorialPageGroupDao = new TutorialPageGroupDao(config(daoConfigMap, TutorialPageGroupDao.class, type), this);
		trainerItemDao = new TrainerItemDao(config(daoConfigMap, TrainerItemDao.class, type), this);
		trainerItemToGroupDao = new TrainerItemToGroupDao(config(daoConfigMap, TrainerItemToGroupDao.class, type), this);
		itemReferenceDao = new ItemReferenceDao(config(daoConfigMap, ItemReferenceDao.class, type), this);
		imageLicenseDao = new ImageLicenseDao(config(daoConfigMap, ImageLicenseDao.class, type), this);

		registerDao(Course.class, courseDao);
		registerDao(Tutorial.class, tutorialDao);
		// Entities of class Lesson are stored and loaded through TutorialPageDao.
		registerDao(Lesson.class, tutorialPageDao);
		registerDao(TutorialPageGroup.class, tutorialPageGroupDao);
		registerDao(TrainerItem.class, trainerItemDao);
		registerDao(TrainerItemToGroup.class, trainerItemToGroupDao);
		registerDao(ItemReference.class, itemReferenceDao);
		registerDao(ImageLicense.class, imageLicenseDao);
	}

	private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
			Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
		// Cloning keeps the scope set here out of the master's shared config, so sessions don't
		// share cached entities; an unregistered DAO class finds no config and fails here.
		DaoConfig config = daoConfigMap.get(daoClass).clone();
		// The type decides whether this DAO caches loaded entities; DaoMaster.newSession() with no
		// argument asks for a session-wide scope.
		config.initIdentityScope(type);
		return config;
	}

	/**
	 * The getters return the DAOs built in the constructor, the same objects on every call, so
	 * their identity scopes last as long as the session.
	 */
	public CourseDao getCourseDao() {
		return courseDao;
	}

	public TutorialDao getTutorialDao() {
		return tutorialDao;
	}

	public TutorialPageDao getTutorialPageDao() {
		return tutorialPageDao;
	}

	public TutorialPageGroupDao getTutorialPageGroupDao() {
		return tutorialPageGroupDao;
	}

	public TrainerItemDao getTrainerItemDao() {
		return trainerItemDao;
	}

	public TrainerItemToGroupDao getTrainerItemToGroupDao() {
		return trainerItemToGroupDao;
	}

	public ItemReferenceDao getItemReferenceDao() {
		return itemReferenceDao;
	}

	public ImageLicenseDao getImageLicenseDao() {
		return imageLicenseDao;
	}
}
