/*
 * Holds a fixed, read-only list of three story chapters. Each chapter has narrative lines, a
 * prompt, two choices, two outcome texts and a coin bonus. Callers ask count() for the number of
 * chapters and get(i) for one chapter by position, and get rejects any position outside 0 to
 * count()-1. Chapter checks its arguments when it is built and copies the lines list and both
 * arrays, so later changes to the caller's originals do not reach the catalog.
 */
package cloud.tellevel.melnitsa.content;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class StoryCatalog {
    /**
     * The list is wrapped as unmodifiable, so it cannot be added to, removed from or reordered at
     * run time. get() looks chapters up by list position, not by the index field. The two line up
     * here (0, 1, 2) only because the chapters are listed in that order. In each chapter the two
     * results are written in the same order as the two choices.
     */
    private static final List<Chapter> CHAPTERS = Collections.unmodifiableList(Arrays.asList(
            new Chapter(0,
                    "Глава 1. Тихая мельница",
                    "Заречье встречает гостью",
                    Arrays.asList(
                            "Автобус оставил Василису на краю Заречья, где пахло мокрой травой и остывшим пирогом.",
                            "Бабушкин дом стоял цел, а вот мельница на холме молчала, будто набрала воды в рот.",
                            "На крыльце топтался домовой Прошка в валенках не по размеру и с фонарём без огня.",
                            "«Беда, — сказал он. — Мельница перемалывала истории, а теперь ни с места. Деревня потихоньку забывает сказки».",
                            "Василиса тронула тёплые камни мельницы и услышала, как внутри что-то тихо скрипнуло.",
                            "Прошка протянул ей список: кому пирог, кому кафтан, кому фонарь. Жители ждали помощи.",
                            "«С чего начнём?» — спросила Василиса, и мельница впервые за день вздохнула."),
                    "Кому помочь первым делом?",
                    new String[]{"Сначала обойти соседей", "Сначала осмотреть мельницу"},
                    new String[]{
                            "Василиса обошла дворы, собрала просьбы и вернулась с полной корзиной заказов. Жители повеселели, а Прошка гордо вручил ей первый клубок.",
                            "Василиса обошла мельницу кругом, нашла пыльцу на шестерёнках и царапину на главном колесе. Теперь она знала, с чего начинать."
                    },
                    10),
            new Chapter(1,
                    "Глава 2. Шестерёнки",
                    "Мельница просыпается",
                    Arrays.asList(
                            "К полуночи мельница заскрипела, заворочалась и выпустила из жёлоба облако муки, похожее на маленькую метель.",
                            "Но шестерёнки рассыпались по полу, и каждая норовила укатиться в свою сторону.",
                            "Леший принёс охапку мха и предложил утеплить стены, а Кикимора — смазать оси болотной водой.",
                            "Обе помощи были нужны, но день короток, а Василиса пока одна.",
                            "Прошка держал чертёж, нарисованный углём на обороте обоев.",
                            "«Выбирай, — сказал он. — Или лес, или болото. Остальное подождёт до утра».",
                            "Мельница тихо гудела, будто подсказывала, но слов разобрать было нельзя."),
                    "Кому помочь с шестерёнками?",
                    new String[]{"Пойти к Лешему", "Пойти к Кикиморе"},
                    new String[]{
                            "Леший научил Василису слушать дерево: шестерёнка нашлась в дупле, а мох удержал её на месте. Мельница запела басом.",
                            "Кикимора показала, как болотная вода вымывает пыль из зубцов. Шестерёнка заблестела, и мельница запела тонким голосом."
                    },
                    10),
            new Chapter(2,
                    "Глава 3. Тень Забвения",
                    "Голос историй",
                    Arrays.asList(
                            "Утром над Заречьем повисла тишина, какая бывает только перед важным разговором.",
                            "Тень Забвения скользнула по стенам, вытащила главную шестерёнку и спряталась за горизонтом.",
                            "Без неё мельница могла говорить, но не могла молоть. Деревня начала забывать имена ручьёв.",
                            "Василиса, Прошка, бабушка Ульяна и мельник Ерофей встали у ворот.",
                            "«Истории сильны, пока их рассказывают», — сказала бабушка Ульяна.",
                            "Василиса подняла шестерёнку, и та оказалась тёплой, как испечённый хлеб.",
                            "Оставалось решить, что делать с историей, которую мельница хранила крепче всего.",
                            "Заречье замерло, и даже ветер присел на забор."),
                    "Как поступить с главной историей?",
                    new String[]{"Рассказать её всем", "Сохранить её для себя"},
                    new String[]{
                            "Василиса рассказала историю на площади, и её подхватили все: Прошка, Ульяна, Ерофей, Леший и Кикимора. Тень Забвения растаяла, а мельница запела на весь край.",
                            "Василиса прижала историю к сердцу и рассказала её только бабушке. Мельница затихла, но не умолкла: голос остался в Заречье, чтобы однажды снова выйти к людям."
                    },
                    10)));

    /**
     * The private constructor means the class is used only through its static methods and is never
     * instantiated.
     */
    private StoryCatalog() {
    }

    /**
     * With the three chapters above this returns 3, so valid arguments for get() run from 0 to 2.
     */
    public static int count() {
        return CHAPTERS.size();
    }

    public static Chapter get(int index) {
        // Checks the range up front so that a bad position, such as get(3) or get(-1), fails with
        // an IllegalArgumentException naming the index. Without it, the list's own
        // IndexOutOfBoundsException would be thrown instead.
        if (index < 0 || index >= CHAPTERS.size()) {
            throw new IllegalArgumentException("Нет такой главы: " + index);
        }
        return CHAPTERS.get(index);
    }

    /**
     * The fields are public and final, so callers read them directly. There are no getters.
     */
    public static final class Chapter {
        public final int index;
        public final String title;
        public final String subtitle;
        public final List<String> lines;
        public final String choicePrompt;
        public final String[] choices;
        public final String[] results;
        /**
         * No check is made on this value, so any int, zero or negative, is accepted as given.
         */
        public final int bonusCoins;

        public Chapter(int index, String title, String subtitle, List<String> lines,
                       String choicePrompt, String[] choices, String[] results, int bonusCoins) {
            // Only index, lines, choices and results are validated. title, subtitle and
            // choicePrompt may be null, and the array and list elements themselves are not checked
            // for null.
            if (index < 0) {
                throw new IllegalArgumentException("Номер главы не может быть отрицательным: " + index);
            }
            if (lines == null || lines.isEmpty()) {
                throw new IllegalArgumentException("В главе должны быть строки");
            }
            // The arrays must have exactly two entries. For example, a one-element or
            // three-element choices array is rejected here before any field is assigned.
            if (choices == null || choices.length != 2) {
                throw new IllegalArgumentException("В главе должно быть ровно два выбора");
            }
            if (results == null || results.length != 2) {
                throw new IllegalArgumentException("В главе должно быть ровно два результата");
            }
            this.index = index;
            this.title = title;
            this.subtitle = subtitle;
            // The lines are copied into a new ArrayList before wrapping. Later edits to the
            // caller's list therefore do not show through, and the wrapper stops add or set calls
            // made through this field.
            this.lines = Collections.unmodifiableList(new ArrayList<>(lines));
            this.choicePrompt = choicePrompt;
            // clone() makes a shallow copy of the array. Because the elements are immutable
            // Strings, replacing entries in the caller's array afterwards leaves this chapter's
            // choices and results unchanged.
            this.choices = choices.clone();
            this.results = results.clone();
            this.bonusCoins = bonusCoins;
        }
    }
}
