package com.atlassian.activeobjects.external;

import com.atlassian.sal.api.transaction.TransactionCallback;

import net.java.ao.ActiveObjectsException;
import net.java.ao.EntityManager;
import net.java.ao.Query;
import net.java.ao.RawEntity;
import net.java.ao.Transaction;
import net.java.ao.atlassian.AtlassianFieldNameConverter;
import net.java.ao.builder.EntityManagerBuilder;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

/**
 * Stand-in for the host's ActiveObjects service: a plug-in's tables in an embedded in-memory H2
 * database (jdbc:h2:mem:NAME;DB_CLOSE_DELAY=-1;DATABASE_TO_UPPER=FALSE, so that table names keep
 * their case and a second migrate finds the tables it made) or in an H2 file database, every call
 * handed on to the ActiveObjects ORM's EntityManager with the ORM's host field naming (upper
 * case, a reference column named after its accessor with ID appended); database errors come back
 * as ActiveObjectsException. The model version reached is kept in the database, in the table
 * HOST_MODEL_VERSION.
 */
public class ActiveObjects {
    private final EntityManager entityManager;
    private final ThreadLocal<Integer> transactionDepth = ThreadLocal.withInitial(() -> 0);

    /** Opens (or creates) the in-memory database of that name. */
    public ActiveObjects(String databaseName) {
        this.entityManager = open("jdbc:h2:mem:" + databaseName);
    }

    /** Opens (or creates) the H2 file database at that path (the file name without .mv.db). */
    public ActiveObjects(Path file) {
        this.entityManager = open("jdbc:h2:file:" + file.toAbsolutePath());
    }

    private static EntityManager open(String url) {
        return EntityManagerBuilder.url(url + ";DB_CLOSE_DELAY=-1;DATABASE_TO_UPPER=FALSE")
                .username("sa").password("").auto().fieldNameConverter(new AtlassianFieldNameConverter()).build();
    }

    /** The model version the host's upgrade tasks have brought the tables to; 0 for a new database. */
    public ModelVersion getModelVersion() {
        try (Connection connection = entityManager.getProvider().getConnection();
                Statement statement = versionTable(connection);
                ResultSet row = statement.executeQuery("SELECT VERSION FROM HOST_MODEL_VERSION")) {
            return row.next() ? ModelVersion.valueOf(row.getString(1)) : ModelVersion.valueOf("0");
        } catch (SQLException e) {
            throw new ActiveObjectsException(e);
        }
    }

    /** Stores the model version reached (called by the host after each upgrade task). */
    public void setModelVersion(ModelVersion modelVersion) {
        try (Connection connection = entityManager.getProvider().getConnection();
                Statement statement = versionTable(connection);
                PreparedStatement insert = connection.prepareStatement("INSERT INTO HOST_MODEL_VERSION (VERSION) VALUES (?)")) {
            statement.executeUpdate("DELETE FROM HOST_MODEL_VERSION");
            insert.setString(1, modelVersion.toString());
            insert.executeUpdate();
        } catch (SQLException e) {
            throw new ActiveObjectsException(e);
        }
    }

    private static Statement versionTable(Connection connection) throws SQLException {
        Statement statement = connection.createStatement();
        statement.executeUpdate("CREATE TABLE IF NOT EXISTS HOST_MODEL_VERSION (VERSION VARCHAR(20) NOT NULL)");
        return statement;
    }

    @SafeVarargs
    public final void migrate(Class<? extends RawEntity<?>>... entities) {
        try {
            entityManager.migrate(entities);
        } catch (SQLException e) {
            throw new ActiveObjectsException(e);
        }
    }

    public <T extends RawEntity<K>, K> T create(Class<T> type, Map<String, Object> params) {
        try {
            return entityManager.create(type, params);
        } catch (SQLException e) {
            throw new ActiveObjectsException(e);
        }
    }

    public <T extends RawEntity<K>, K> T get(Class<T> type, K key) {
        try {
            return entityManager.get(type, key);
        } catch (SQLException e) {
            throw new ActiveObjectsException(e);
        }
    }

    public <T extends RawEntity<K>, K> T[] find(Class<T> type) {
        try {
            return entityManager.find(type);
        } catch (SQLException e) {
            throw new ActiveObjectsException(e);
        }
    }

    public <T extends RawEntity<K>, K> T[] find(Class<T> type, Query query) {
        try {
            return entityManager.find(type, query);
        } catch (SQLException e) {
            throw new ActiveObjectsException(e);
        }
    }

    public <K> int count(Class<? extends RawEntity<K>> type) {
        try {
            return entityManager.count(type);
        } catch (SQLException e) {
            throw new ActiveObjectsException(e);
        }
    }

    public <K> int count(Class<? extends RawEntity<K>> type, Query query) {
        try {
            return entityManager.count(type, query);
        } catch (SQLException e) {
            throw new ActiveObjectsException(e);
        }
    }

    public void delete(RawEntity<?>... entities) {
        try {
            entityManager.delete(entities);
        } catch (SQLException e) {
            throw new ActiveObjectsException(e);
        }
    }

    /** Deletes the rows matching the criteria (all rows when the criteria is null). */
    public <K> int deleteWithSQL(Class<? extends RawEntity<K>> type, String criteria, Object... parameters) {
        try {
            return entityManager.deleteWithSQL(type, criteria, parameters);
        } catch (SQLException e) {
            throw new ActiveObjectsException(e);
        }
    }

    /**
     * Runs the callback in one database transaction: committed when it returns, rolled back when
     * it throws (the exception goes on to the caller). A call made inside a running transaction
     * joins it.
     */
    public <T> T executeInTransaction(TransactionCallback<T> callback) {
        if (transactionDepth.get() > 0) {
            return callback.doInTransaction();
        }
        transactionDepth.set(1);
        try {
            return new Transaction<T>(entityManager) {
                @Override
                protected T run() {
                    return callback.doInTransaction();
                }
            }.execute();
        } catch (SQLException e) {
            throw new ActiveObjectsException(e);
        } finally {
            transactionDepth.set(0);
        }
    }
}
