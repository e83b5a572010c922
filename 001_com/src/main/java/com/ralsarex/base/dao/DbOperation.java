/*
 * Runs a callback inside transactions opened on several EDao objects, starting, committing and
 * ending them in the same order.
 */
package com.ralsarex.base.dao;

public class DbOperation {
	private EDao firstDao;

	private EDao[] daos;

	public DbOperation(EDao firstDao, EDao[] daos) {
		this.firstDao = firstDao;
		this.daos = daos;
	}

	public void start() {
		firstDao.start();
		for (EDao dao : daos) {
			dao.start();
		}
	}

	public void commit() {
		firstDao.commit();
		for (EDao dao : daos) {
			dao.commit();
		}
	}

	public void end() {
		firstDao.end();
		for (EDao dao : daos) {
			dao.end();
		}
	}

	/**
	 * If the callback or a commit throws, later commits are skipped, but finally still ends each
	 * DAO in turn.
	 */
	public static void guard(IDbOperation dbo, EDao firstDao, EDao... daos) throws Exception {
		DbOperation dbOperation = new DbOperation(firstDao, daos);
		try {
			dbOperation.start();
			dbo.transaction();
			dbOperation.commit();
		} finally {
			dbOperation.end();
		}
	}
}
