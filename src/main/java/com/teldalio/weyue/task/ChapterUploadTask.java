/*
 * Runs chapter synchronisation with the server on an AsyncTask background thread, in one of two
 * modes picked by the first argument. Mode 1 takes a fetched catalog and first tries a blocking
 * protocol-2 catalog sync; if that call fails or the server reports no usable alignment, it falls
 * back to diffing the catalog tail against the locally stored last-ten chapters and uploading only
 * the new titles. Mode 2 takes one fetched chapter, matches its title against the stored
 * need-update list and uploads its content, trying the V2 content endpoint before the older one.
 * The NEED_UPDATE and LAST_TEN lists kept through BookUpdateChapterHelper tie the modes together:
 * mode 1 replaces them from server replies, and mode 2 reads NEED_UPDATE.
 */
package com.teldalio.weyue.task;

import android.os.AsyncTask;

import com.allen.library.bean.BaseData;
import com.allen.library.interceptor.Transformer;
import com.teldalio.weyue.api.BookService;
import com.teldalio.weyue.book.Chapter;
import com.teldalio.weyue.book.ChapterVo;
import com.teldalio.weyue.book.NeedUpdateInfoOutput;
import com.teldalio.weyue.db.entity.BookUpdateChapterBean;
import com.teldalio.weyue.db.helper.BookUpdateChapterHelper;
import com.teldalio.weyue.model.SaveChapterListInput;
import com.teldalio.weyue.model.SyncCatalogInput;
import com.teldalio.weyue.model.SyncCatalogOutput;
import com.teldalio.weyue.model.TitleCompareResuslt;
import com.teldalio.weyue.model.UpdateChapterContentInput;
import com.teldalio.weyue.model.UpdateChapterContentV2Input;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.utils.ChapterNumberParser;
import com.teldalio.weyue.utils.ListUtils;
import com.teldalio.weyue.utils.AppTextUtils;
import com.teldalio.weyue.utils.ChapterTitleMatcher;
import com.teldalio.weyue.utils.LogUtils;
import com.teldalio.weyue.utils.SignUtils;
import com.teldalio.weyue.utils.rxhelper.RxObserver;
import com.teldalio.weyue.utils.RxHttpFactory;
import com.teldalio.weyue.viewmodel.BaseViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public class ChapterUploadTask extends AsyncTask {

    /**
     * Expects args[0] as the mode string: "1" needs a List<ChapterVo> at args[1] and a bookId
     * String at args[2], and "2" needs a Chapter at args[1]. Any other mode does nothing. Any
     * exception, including a bad cast, is logged and swallowed, and the result is always null.
     */
    @Override
    protected Object doInBackground(Object[] args) {
        try {
            String type = (String) args[0];
            if ("1".equals(type)) {
                List<ChapterVo> chapterVoList = (List<ChapterVo>) args[1];
                String bookId = (String) args[2];
                syncChapterCatalog(chapterVoList, bookId);
            } else if ("2".equals(type)) {
                Chapter chapter = (Chapter) args[1];
                updateMatchedChapter(chapter);
            }
        } catch (Exception e) {
            LogUtils.error("处理章节列表异常", e);
        }
        return null;
    }

    private void syncChapterCatalog(List<ChapterVo> chapterVoList, String bookId) {
        // An empty catalog or a bookId that AppTextUtils.isNumeric rejects ends the sync before
        // any request.
        if (ListUtils.isEmpty(chapterVoList) || !AppTextUtils.isNumeric(bookId)) {
            return;
        }
        Long bookIdLong = Long.valueOf(bookId);
        // The tail-diff fallback runs only when syncCatalogV2 returns false; on success the V2
        // reply has already refreshed the stored lists.
        if (!syncCatalogV2(bookIdLong, chapterVoList)) {
            // V2 接口失败时走现有 catalog/tail-diff 逻辑兜底。
            uploadChapterList(bookIdLong, chapterVoList);
        }
    }

    /**
     * Returns true only for code 0 (the envelope's success, as RxObserver reads it) with data and
     * an alignResult other than null, "disabled" or "fail". Every other outcome, including an
     * exception, returns false so the caller falls back.
     */
    private boolean syncCatalogV2(Long bookId, List<ChapterVo> chapterVoList) {
        try {
            SyncCatalogInput input = buildSyncCatalogInput(bookId, chapterVoList);
            // No request is sent when building yields no chapter items, for example a list holding
            // only null entries.
            if (input == null || ListUtils.isEmpty(input.getChapters())) {
                return false;
            }
            // Blocks this background thread until the first emission, or fails after 20 seconds;
            // that exception is caught below and also leads to the fallback.
            BaseData<SyncCatalogOutput> baseData = (BaseData) RxHttpFactory.createRxHttpWithBaseUrl()
                    .addHeaders(BaseViewModel.tokenMap())
                    .createSApi(BookService.class)
                    .syncCatalog(input)
                    .timeout(20L, TimeUnit.SECONDS)
                    .blockingFirst();
            if (baseData != null && baseData.getCode() == 0 && baseData.getData() != null) {
                SyncCatalogOutput output = baseData.getData();
                String alignResult = output.getAlignResult();
                if (alignResult == null || "disabled".equalsIgnoreCase(alignResult) || "fail".equalsIgnoreCase(alignResult)) {
                    LogUtils.info("ChapterUploadV2 syncCatalog alignResult=" + alignResult + " 回落一期");
                    return false;
                }
                // Each stored list is replaced only when the reply carries a non-empty one, so an
                // empty or missing list keeps whatever was stored before.
                if (!ListUtils.isEmpty(output.getChapterVoList())) {
                    BookUpdateChapterHelper.getsInstance().replaceUpdateChapters(bookId, BookUpdateChapterHelper.NEED_UPDATE_CHAPTER_TYPE, output.getChapterVoList());
                }
                if (!ListUtils.isEmpty(output.getLastTenChapterList())) {
                    BookUpdateChapterHelper.getsInstance().replaceUpdateChapters(bookId, BookUpdateChapterHelper.LAST_TEN_CHAPTER_TYPE, output.getLastTenChapterList());
                }
                // Writes the server's chapter ids back into the caller's ChapterVo objects in
                // place.
                applyServerMapping(chapterVoList, output);
                LogUtils.info("ChapterUploadV2 syncCatalog成功 align=" + alignResult);
                return true;
            }
            // Reached for any non-zero code or missing data; the code is logged, or null when
            // there was no reply.
            LogUtils.info("ChapterUploadV2 syncCatalog失败回落一期 code=" + (baseData == null ? null : baseData.getCode()));
            return false;
        } catch (Exception e) {
            LogUtils.error("ChapterUploadV2 syncCatalog异常回落一期", e);
            return false;
        }
    }

    /**
     * Builds the protocol-2 request and mutates each ChapterVo along the way, filling a missing
     * sourceIndex, sourceChapterKey, keyType and sourceKey, so later steps see exactly the keys
     * that were sent.
     */
    private SyncCatalogInput buildSyncCatalogInput(Long bookId, List<ChapterVo> chapterVoList) {
        SyncCatalogInput input = new SyncCatalogInput();
        input.setProtocolVersion(2);
        input.setBookId(bookId);

        SyncCatalogInput.SourceInfo source = new SyncCatalogInput.SourceInfo();
        // Source details come from the first entry only; if it is null the source goes out with no
        // fields set, and chapters get no sourceKey fallback.
        ChapterVo first = chapterVoList.get(0);
        if (first != null) {
            source.setWeb(first.getWeb());
            source.setWebCode(first.getWebCode());
            source.setOrigin(first.getOrigin());
            source.setBookUrl(first.getBookUrl());
            String sourceKey = first.getSourceKey();
            // Without a sourceKey, one is derived as the SHA-1 hex of the book URL, else of the
            // origin, else of "web:" plus the web value, e.g. "web:3" when both are empty and web
            // is 3.
            if (AppTextUtils.isBlank(sourceKey)) {
                sourceKey = SignUtils.sha1Hex(AppTextUtils.hasContent(first.getBookUrl()) ? first.getBookUrl()
                        : AppTextUtils.hasContent(first.getOrigin()) ? first.getOrigin() : "web:" + first.getWeb());
            }
            source.setSourceKey(sourceKey);
        }
        input.setSource(source);

        List<SyncCatalogInput.SourceChapterItem> chapters = new ArrayList<SyncCatalogInput.SourceChapterItem>();
        List<SyncCatalogInput.KnownMapping> known = new ArrayList<SyncCatalogInput.KnownMapping>();
        for (int i = 0; i < chapterVoList.size(); i++) {
            ChapterVo chapterVo = chapterVoList.get(i);
            if (chapterVo == null) {
                continue;
            }
            // A missing sourceIndex becomes the chapter's index, else its list position; positions
            // count null entries too, so in [null, a] the entry a gets 1.
            if (chapterVo.getSourceIndex() == null) {
                chapterVo.setSourceIndex(chapterVo.getIndex() == null ? i : chapterVo.getIndex().intValue());
            }
            // The key must exist before the item is built, and a derived key depends on the
            // sourceIndex set just above.
            fillSourceChapterKey(chapterVo);
            if (AppTextUtils.isBlank(chapterVo.getSourceKey()) && source.getSourceKey() != null) {
                chapterVo.setSourceKey(source.getSourceKey());
            }
            SyncCatalogInput.SourceChapterItem item = new SyncCatalogInput.SourceChapterItem();
            item.setSourceIndex(chapterVo.getSourceIndex());
            item.setTitle(chapterVo.getChapterTitle());
            item.setChapterUrl(chapterVo.getFromUrl());
            item.setSourceChapterKey(chapterVo.getSourceChapterKey());
            // keyType keeps the chapter's own value, else "url" when a chapter URL exists, else
            // "derived".
            item.setKeyType(AppTextUtils.hasContent(chapterVo.getKeyType()) ? chapterVo.getKeyType() : AppTextUtils.hasContent(chapterVo.getFromUrl()) ? "url" : "derived");
            chapters.add(item);
            // Only chapters that already hold a server id are reported as known mappings.
            if (chapterVo.getServerChapterId() != null) {
                SyncCatalogInput.KnownMapping mapping = new SyncCatalogInput.KnownMapping();
                mapping.setSourceChapterKey(chapterVo.getSourceChapterKey());
                mapping.setServerChapterId(chapterVo.getServerChapterId());
                known.add(mapping);
            }
        }
        input.setChapters(chapters);
        input.setKnown(known);

        // The hash covers each sent item as sourceIndex|title|url|key; and StringBuilder writes
        // null fields as "null". For example, index 3, title "Ch3", no URL and key k give
        // "3|Ch3|null|k;". Any change to order, title, URL or key changes the hash.
        StringBuilder hashBuilder = new StringBuilder();
        for (SyncCatalogInput.SourceChapterItem item : chapters) {
            hashBuilder.append(item.getSourceIndex()).append('|')
                    .append(item.getTitle()).append('|')
                    .append(item.getChapterUrl()).append('|')
                    .append(item.getSourceChapterKey()).append(';');
        }
        input.setCatalogHash(SignUtils.sha1Hex(hashBuilder.toString()));
        return input;
    }

    /**
     * Looks up each ChapterVo by sourceChapterKey in the reply's mapping. On a hit that has a
     * server id, it sets both serverChapterId and chapterId to that id, and it overwrites
     * chapterOrder only when the reply supplies one.
     */
    private void applyServerMapping(List<ChapterVo> chapterVoList, SyncCatalogOutput output) {
        if (ListUtils.isEmpty(chapterVoList) || output == null || ListUtils.isEmpty(output.getMapping())) {
            return;
        }
        Map<String, SyncCatalogOutput.MappingItem> mappingMap = new HashMap<String, SyncCatalogOutput.MappingItem>();
        for (SyncCatalogOutput.MappingItem item : output.getMapping()) {
            // Mapping entries without a key are skipped; for a repeated key, the later entry wins.
            if (item != null && AppTextUtils.hasContent(item.getSourceChapterKey())) {
                mappingMap.put(item.getSourceChapterKey(), item);
            }
        }
        for (ChapterVo chapterVo : chapterVoList) {
            if (chapterVo == null) {
                continue;
            }
            // Acts only on a still-blank key; entries that passed through buildSyncCatalogInput
            // already have theirs, so lookups use the keys that were sent.
            fillSourceChapterKey(chapterVo);
            SyncCatalogOutput.MappingItem mapping = mappingMap.get(chapterVo.getSourceChapterKey());
            if (mapping != null && mapping.getServerChapterId() != null) {
                chapterVo.setServerChapterId(mapping.getServerChapterId());
                chapterVo.setChapterId(mapping.getServerChapterId());
                if (mapping.getChapterOrder() != null) {
                    chapterVo.setChapterOrder(mapping.getChapterOrder());
                }
            }
        }
    }

    /**
     * Leaves an existing key alone. Otherwise it takes the SHA-1 of the chapter URL, or of
     * sourceIndex|title when there is no URL: sourceIndex 5 with title "Ch5" hashes "5|Ch5", and a
     * missing index hashes "|Ch5". keyType is set to match only when it was blank.
     */
    private static void fillSourceChapterKey(ChapterVo chapterVo) {
        if (chapterVo == null) {
            return;
        }
        if (AppTextUtils.isBlank(chapterVo.getSourceChapterKey())) {
            String material = AppTextUtils.hasContent(chapterVo.getFromUrl()) ? chapterVo.getFromUrl()
                    : (chapterVo.getSourceIndex() == null ? "" : chapterVo.getSourceIndex()) + "|" + chapterVo.getChapterTitle();
            chapterVo.setSourceChapterKey(SignUtils.sha1Hex(material));
            if (AppTextUtils.isBlank(chapterVo.getKeyType())) {
                chapterVo.setKeyType(AppTextUtils.hasContent(chapterVo.getFromUrl()) ? "url" : "derived");
            }
        }
    }

    /**
     * Fallback path: compares the incoming catalog with the stored LAST_TEN chapters, and when
     * findTailTitles accepts a tail, posts those titles with the stored list as the comparison.
     * The request is asynchronous and errors are silent; on success the reply replaces both stored
     * lists.
     */
    private void uploadChapterList(Long bookId, List<ChapterVo> chapterVoList) {
        List<BookUpdateChapterBean> lastTenChapterList = BookUpdateChapterHelper.getsInstance().queryAllByBookIdAndType(bookId, BookUpdateChapterHelper.LAST_TEN_CHAPTER_TYPE);
        List<ChapterVo> lastTenChapterVos = new ArrayList<>();
        // Stored rows are converted to ChapterVo so both sides can be compared by title.
        lastTenChapterList.forEach(data -> addAsChapterVo(lastTenChapterVos, data));
        List<String> notMatchList = findTailTitles(lastTenChapterVos, chapterVoList);
        // Covers both the null returned when the catalogs cannot be aligned and an empty tail,
        // meaning nothing is new.
        if (ListUtils.isEmpty(notMatchList)) {
            return;
        }
        SaveChapterListInput input = new SaveChapterListInput();
        input.setChapterList(notMatchList);
        input.setBookId(bookId);
        input.setCompareChapterList(lastTenChapterVos);

        try {
            RxHttpFactory.createRxHttpWithBaseUrl().addHeaders(BaseViewModel.tokenMap())
                    .createSApi(BookService.class)
                    .saveChpaterListBatch(input)
                    .compose(Transformer.switchSchedulers())
                    .subscribe(new RxObserver<NeedUpdateInfoOutput>() {
                        @Override
                        protected void onSuccess(NeedUpdateInfoOutput entity) {
                            LogUtils.info("上传新章节成功(一期回落)");
                            BookUpdateChapterHelper.getsInstance().replaceUpdateChapters(bookId, BookUpdateChapterHelper.NEED_UPDATE_CHAPTER_TYPE, entity.getChapterVoList());
                            BookUpdateChapterHelper.getsInstance().replaceUpdateChapters(bookId, BookUpdateChapterHelper.LAST_TEN_CHAPTER_TYPE, entity.getLastTenChapterList());
                        }

                        @Override
                        protected void onError(String errorMsg) {
                        }

                        @Override
                        protected boolean silentError() {
                            return true;
                        }
                    });
        } catch (Exception e) {
            LogUtils.error("上传新章节出现问题", e);
        }
    }

    /**
     * The position comes from indexOf, so it is that of the first element equal to chapterVo, and
     * every call scans the list.
     */
    private static boolean isIndexAfter(List<ChapterVo> chapterVos, int index, ChapterVo chapterVo) {
        return chapterVos.indexOf(chapterVo) > index;
    }

    private static void addAsChapterVo(List<ChapterVo> chapterVos, BookUpdateChapterBean data) {
        chapterVos.add(BookUpdateChapterHelper.coverUpdateChapter2ChapterVo(data));
    }

    /**
     * data1 is the stored last-ten list and data2 the incoming catalog. Every pair whose titles
     * ChapterTitleMatcher treats as the same chapter is recorded. second is replaced only by a
     * match whose data2 position is later and whose data1 position is not earlier, and it serves
     * as the alignment anchor.
     */
    private List<String> findTailTitles(List<ChapterVo> data1, List<ChapterVo> data2) {
        if (ListUtils.isEmpty(data1) || ListUtils.isEmpty(data2)) {
            return null;
        }
        List<TitleCompareResuslt> matchedList = new ArrayList<>();
        TitleCompareResuslt second = null;
        int sameCount = 0;
        for (ChapterVo chapterVo1 : data1) {
            boolean matched = false;
            for (ChapterVo chapterVo2 : data2) {
                if (ChapterTitleMatcher.isSameChapter(chapterVo1.getChapterTitle(), chapterVo2.getChapterTitle())) {
                    TitleCompareResuslt titleCompareResuslt = new TitleCompareResuslt()
                            .setData1(chapterVo1)
                            .setData2(chapterVo2)
                            .setIndex1(data1.indexOf(chapterVo1))
                            .setIndex2(data2.indexOf(chapterVo2))
                            .setTitle(chapterVo1.getChapterTitle());
                    matchedList.add(titleCompareResuslt);
                    if (second == null || (second.getIndex2() < titleCompareResuslt.getIndex2() && second.getIndex1() <= titleCompareResuslt.getIndex1())) {
                        second = titleCompareResuslt;
                    }
                    matched = true;
                }
            }
            // sameCount counts data1 entries with at least one match, not matched pairs.
            if (matched) {
                sameCount++;
            }
        }
        // Alignment is accepted only when, with more than three stored chapters, at most two of
        // them miss (10 stored need 8 matched), and with three or fewer, all of them match.
        if (ListUtils.isEmpty(matchedList) || second == null || sameCount == 0
                || (data1.size() > 3 && sameCount < data1.size() - 2)
                || (data1.size() <= 3 && sameCount != data1.size())) {
            return null;
        }
        // 取 data2 中与 data1 末尾对齐位置之后的尾部标题，章号与 data1 接不上则跳过上送。
        int remoteIndex = second.getIndex2() + (data1.size() - 1 - second.getIndex1());
        List<String> notMatch = data2.stream()
                .filter(x -> isIndexAfter(data2, remoteIndex, x))
                .map(ChapterVo::getChapterTitle)
                .collect(Collectors.toList());
        // Null stored entries are left out of the titles given to the gap check.
        List<String> lastTenTitles = new ArrayList<>();
        for (ChapterVo chapterVo1 : data1) {
            if (chapterVo1 != null) {
                lastTenTitles.add(chapterVo1.getChapterTitle());
            }
        }
        if (ChapterNumberParser.hasNumberGap(lastTenTitles, notMatch, 1)) {
            LogUtils.warn("目录尾部章号接不上，拒绝上送");
            return null;
        }
        // May be empty when the catalog ends at the stored last chapter; the caller then sends
        // nothing.
        return notMatch;
    }

    /**
     * Uploads a fetched chapter's content only when its title matches exactly one stored
     * NEED_UPDATE entry. Titles containing any entry of the NO_NEED_UPDATE_TITLE_LIST preference
     * ("|"-separated, with a two-entry default) are skipped, and so is content that
     * AppTextUtils.isUpdatingNotice flags.
     */
    private void updateMatchedChapter(Chapter chapter) {
        if (chapter == null || chapter.getBookId() == null) {
            return;
        }
        List<BookUpdateChapterBean> bookUpdateChapterBeans = BookUpdateChapterHelper.getsInstance().queryAllByBookIdAndType(chapter.getBookId(), BookUpdateChapterHelper.NEED_UPDATE_CHAPTER_TYPE);
        if (ListUtils.isEmpty(bookUpdateChapterBeans)) {
            return;
        }
        String noNeedUpdateTitle = SpUtils.getInstance().getStringPref("NO_NEED_UPDATE_TITLE_LIST", "插图|番外");
        String[] noNeedUpdateArr = noNeedUpdateTitle.split("\\|");
        int count = 0;
        BookUpdateChapterBean needUpdateChapter = null;
        for (String noUpdates : noNeedUpdateArr) {
            if (chapter.getChapterTitle() != null && chapter.getChapterTitle().contains(noUpdates)) {
                return;
            }
        }
        if (AppTextUtils.isUpdatingNotice(chapter.getChapterContent())) {
            return;
        }
        for (BookUpdateChapterBean bookUpdateChapterBean : bookUpdateChapterBeans) {
            try {
                // A comparison that throws is logged and counts as no match, so the loop goes on.
                if (ChapterTitleMatcher.isSameChapter(bookUpdateChapterBean.getChapterTitle(), chapter.getChapterTitle())) {
                    count++;
                    needUpdateChapter = bookUpdateChapterBean;
                    // Stops at the second hit, because only a unique match is uploaded.
                    if (count > 1) {
                        break;
                    }
                }
            } catch (Exception e) {
                LogUtils.error("比较章节标题异常：", e);
            }
        }
        if (count == 1 && needUpdateChapter != null) {
            // The stored entry's chapter id wins, and the fetched chapter's id is used only when
            // the stored one is null; the title sent is always the stored entry's.
            Long chapterId = needUpdateChapter.getChapterId() == null ? chapter.getChapterId() : needUpdateChapter.getChapterId();
            String chapterTitle = needUpdateChapter.getChapterTitle();
            String content = chapter.getChapterContent();
            // V2 is tried only with a non-null id; a null id, or a V2 request that could not be
            // built, goes straight to the old endpoint. A V2 failure reported later by the server
            // is handled inside uploadChapterContentV2.
            if (chapterId != null && uploadChapterContentV2(chapter, chapterId, chapterTitle, content)) {
                return;
            }
            uploadChapterContent(chapter.getBookId(), chapterId, chapterTitle, content);
        }
    }

    /**
     * Returns true as soon as the request is subscribed, not when it succeeds, so true means the
     * V2 path owns the upload, including its own fallback in onError.
     */
    private boolean uploadChapterContentV2(Chapter chapter, Long chapterId, String chapterTitle, String chapterContent) {
        try {
            UpdateChapterContentV2Input input = new UpdateChapterContentV2Input();
            input.setProtocolVersion(2);
            input.setBookId(chapter.getBookId());
            input.setServerChapterId(chapterId);
            input.setServerChapterTitle(chapterTitle);
            input.setServerChapterOrder(chapter.getServerChapterOrder());
            input.setContent(chapterContent);
            // A null content is sent with length 0.
            input.setContentLength(chapterContent == null ? 0 : chapterContent.length());
            input.setContentSha256(SignUtils.sha256Hex(chapterContent));
            input.setFetchedAt(System.currentTimeMillis());

            UpdateChapterContentV2Input.SourceEvidence source = new UpdateChapterContentV2Input.SourceEvidence();
            source.setSourceKey(chapter.getSourceKey());
            source.setSourceChapterKey(chapter.getSourceChapterKey());
            source.setSourceIndex(chapter.getSourceIndex());
            source.setChapterUrl(chapter.getChapterUrl());
            // The fetched chapter's title is used when no sourceTitle is set.
            source.setSourceTitle(chapter.getSourceTitle() == null ? chapter.getChapterTitle() : chapter.getSourceTitle());
            input.setSource(source);

            RxHttpFactory.createRxHttpWithBaseUrl().addHeaders(BaseViewModel.tokenMap())
                    .createSApi(BookService.class)
                    .updateChapterContentV2(input)
                    .compose(Transformer.switchSchedulers())
                    .subscribe(new RxObserver<Void>() {
                        @Override
                        protected void onSuccess(Void entity) {
                            LogUtils.info("ChapterUploadV2 V2正文成功 chapterId=" + chapterId);
                        }

                        @Override
                        protected void onError(String msg) {
                            LogUtils.info("ChapterUploadV2 V2正文失败回落v1: " + msg);
                            // When V2 fails, the same content is sent once through the old
                            // endpoint.
                            uploadChapterContent(chapter.getBookId(), chapterId, chapterTitle, chapterContent);
                        }

                        @Override
                        protected boolean silentError() {
                            return true;
                        }
                    });
            return true;
        } catch (Exception e) {
            LogUtils.error("ChapterUploadV2 组装V2失败", e);
            return false;
        }
    }

    /**
     * Old content endpoint, sent and not awaited: success and error are both ignored and errors
     * are silenced, so only a failure while building or subscribing is logged.
     */
    private void uploadChapterContent(Long bookId, Long chapterId, String chapterTitle, String chapterContent) {
        try {
            UpdateChapterContentInput updateChapterContentInput = new UpdateChapterContentInput();
            updateChapterContentInput.setContent(chapterContent);
            updateChapterContentInput.setBookId(bookId);
            updateChapterContentInput.setChapterId(chapterId);
            updateChapterContentInput.setChapterTitle(chapterTitle);

            RxHttpFactory.createRxHttpWithBaseUrl().addHeaders(BaseViewModel.tokenMap())
                    .createSApi(BookService.class)
                    .updateChapterContent(updateChapterContentInput)
                    .compose(Transformer.switchSchedulers())
                    .subscribe(new RxObserver<Void>() {

                        @Override
                        protected boolean silentError() {
                            return true;
                        }

                        @Override
                        protected void onSuccess(Void entity) {

                        }

                        @Override
                        protected void onError(String errorMsg) {

                        }
                    });
        } catch (Exception e) {
            LogUtils.error("上传章节信息出现错误", e);
        }

    }
}
