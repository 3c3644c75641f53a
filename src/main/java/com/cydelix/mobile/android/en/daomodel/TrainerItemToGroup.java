/*
 * Links one trainer item to one trainer group by id and resolves the linked TrainerItem through a
 * DaoSession supplied by attachSession.
 */
package com.cydelix.mobile.android.en.daomodel;

public class TrainerItemToGroup {
	private Long id;
	private Long trainerGroupId = 0L;
	private Long trainerItemId = 0L;

	public TrainerItemToGroup() {
	}

	public TrainerItemToGroup(Long id, Long trainerGroupId, Long trainerItemId) {
		this.id = id;
		this.trainerGroupId = trainerGroupId;
		this.trainerItemId = trainerItemId;
	}

	private transient DaoSession daoSession;
	private transient TrainerItemToGroupDao trainerItemToGroupDao;

	/**
	 * Passing null detaches the entity, clearing both the session and its DAO.
	 */
	public final void attachSession(DaoSession daoSession) {
		this.daoSession = daoSession;

		trainerItemToGroupDao = (daoSession != null) ? daoSession
				.getTrainerItemToGroupDao() : null;
	}

	public final Long getId() {
		return id;
	}

	public final void setId(Long id) {
		this.id = id;
	}

	public final Long getTrainerGroupId() {
		return trainerGroupId;
	}

	public final Long getTrainerItemId() {
		return trainerItemId;
	}

	/** To-one relationship, resolved on first access. */
	public final TrainerItem getTrainerItem() {
		// Reloads whenever nothing is cached yet or trainerItemId differs from the cached id; a
		// detached entity throws DaoException only when a load is needed.
		if (cachedTrainerItemId == null
				|| !cachedTrainerItemId.equals(trainerItemId)) {
			if (daoSession == null) {
				throw new de.greenrobot.dao.DaoException("Entity is detached from DAO context");
			}

			trainerItem = daoSession.getTrainerItemDao().load(trainerItemId);
			cachedTrainerItemId = trainerItemId;
		}
		return trainerItem;
	}

	private TrainerItem trainerItem;
	private Long cachedTrainerItemId;
}
