/*
 * Per-session container for the four DAOs. It clones each DaoConfig handed over by DaoMaster,
 * gives the clone an identity scope of the requested type, and builds one DAO on it. It then
 * registers each DAO under its entity class, so AbstractDaoSession calls made with an entity route
 * to the right DAO.
 */
package app.util;

import com.tools.dminibrowser.greendao.gen.CreateRecordDao;
import com.tools.dminibrowser.greendao.gen.RecordingDao;
import com.tools.dminibrowser.greendao.gen.StakeNumberDao;
import com.tools.dminibrowser.greendao.gen.YouTubeVideoEntityDao;
import com.tools.dminibrowser.model.YouTubeVideoEntity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Cloned configs hold this session's own identity scopes, so cached entities are never shared
     * with another session.
     */
    private final DaoConfig youTubeVideoIdentityScope;
    private final DaoConfig createRecordIdentityScope;
    private final DaoConfig recordingIdentityScope;
    private final DaoConfig stakeNumberIdentityScope;

    private final YouTubeVideoEntityDao youTubeVideoEntityDao;
    private final CreateRecordDao createRecordDao;
    private final RecordingDao recordingDao;
    private final StakeNumberDao stakeNumberDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> classMap) {

        super(db);

        // classMap must contain every DAO class, otherwise get returns null and clone throws
        // NullPointerException. DaoMaster registers all four.
        youTubeVideoIdentityScope = classMap.get(YouTubeVideoEntityDao.class).clone();
        youTubeVideoIdentityScope.initIdentityScope(type);
        createRecordIdentityScope = classMap.get(CreateRecordDao.class).clone();
        createRecordIdentityScope.initIdentityScope(type);
        recordingIdentityScope = classMap.get(RecordingDao.class).clone();
        recordingIdentityScope.initIdentityScope(type);
        stakeNumberIdentityScope = classMap.get(StakeNumberDao.class).clone();
        stakeNumberIdentityScope.initIdentityScope(type);

        youTubeVideoEntityDao = new YouTubeVideoEntityDao(youTubeVideoIdentityScope, this);
        createRecordDao = new CreateRecordDao(createRecordIdentityScope, this);
        recordingDao = new RecordingDao(recordingIdentityScope, this);
        stakeNumberDao = new StakeNumberDao(stakeNumberIdentityScope, this);

        // Entity classes map to DAOs by this registration, not by name: ScanEntry is handled by
        // CreateRecordDao and SelectableScanEntry by RecordingDao.
        registerDao(YouTubeVideoEntity.class, youTubeVideoEntityDao);
        registerDao(ScanEntry.class, createRecordDao);
        registerDao(SelectableScanEntry.class, recordingDao);
        registerDao(StakeNumber.class, stakeNumberDao);
    }

    public YouTubeVideoEntityDao getYouTubeVideoEntityDao() {
        return youTubeVideoEntityDao;
    }

    public RecordingDao getRecordingDao() {
        return recordingDao;
    }

    public StakeNumberDao getStakeNumberDao() {
        return stakeNumberDao;
    }

}
