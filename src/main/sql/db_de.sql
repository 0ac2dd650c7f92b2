-- The bundled sign database (asset db_de.db). The build turns this text into the asset with sqlite3;
-- QuestionDbHelper reads the columns by position, so their order matters.
CREATE TABLE tab_kategorie (
    kategorie_ID INTEGER PRIMARY KEY,
    kategorie_nazwa TEXT,
    kategorie_ikona TEXT,
    kategorie_znak_1 TEXT,
    kategorie_znak_2 TEXT,
    kategorie_znak_3 TEXT,
    kategorie_znak_4 TEXT,
    kategorie_opis_1 TEXT,
    kategorie_opis_2 TEXT,
    kategorie_opis_3 TEXT,
    kategorie_opis_4 TEXT
);
CREATE TABLE tab_znaki (
    znaki_ID INTEGER PRIMARY KEY,
    znaki_nazwa TEXT,
    znaki_krotki_opis TEXT,
    znaki_opis TEXT,
    znaki_nazwa_pliku TEXT,
    znak_ref_kategoria_ID INTEGER
);

INSERT INTO tab_kategorie VALUES
(1, 'Znaki ostrzegawcze', 'ikona_ostrzegawcze', 'znak_101', 'znak_114', 'znak_123', 'znak_151',
    'Miejsce niebezpieczne', 'Śliska nawierzchnia', 'Roboty drogowe', 'Przejazd kolejowy'),
(2, 'Znaki pierwszeństwa', 'ikona_pierwszenstwa', 'znak_205', 'znak_206', 'znak_301', 'znak_306',
    'Ustąp pierwszeństwa', 'Stop', 'Pierwszeństwo na najbliższym skrzyżowaniu', 'Droga z pierwszeństwem'),
(3, 'Znaki nakazu i zakazu', 'ikona_nakazu_zakazu', 'znak_215', 'znak_267', 'znak_274', 'znak_283',
    'Ruch okrężny', 'Zakaz wjazdu', 'Ograniczenie prędkości', 'Zakaz zatrzymywania się'),
(4, 'Znaki informacyjne', 'ikona_informacyjne', 'znak_310', 'znak_314', 'znak_330_1', 'znak_357',
    'Początek miejscowości', 'Parking', 'Autostrada', 'Droga bez przejazdu'),
(999, 'Zaznacz wszystkie kategorie', 'ikona_wszystkie', '', '', '', '', '', '', '', '');

INSERT INTO tab_znaki VALUES
(1, '101', 'Miejsce niebezpieczne', 'Ostrzega przed miejscem niebezpiecznym. Rodzaj zagrożenia może podawać tabliczka pod znakiem.', 'znak_101', 1),
(2, '102', 'Skrzyżowanie z pierwszeństwem z prawej', 'Na najbliższym skrzyżowaniu obowiązuje zasada prawej ręki: pierwszeństwo mają pojazdy nadjeżdżające z prawej strony.', 'znak_102', 1),
(3, '103-20', 'Zakręt w prawo', 'Ostrzega przed niebezpiecznym zakrętem w prawo. Należy zmniejszyć prędkość przed zakrętem.', 'znak_103_20', 1),
(4, '105-20', 'Dwa zakręty, pierwszy w prawo', 'Ostrzega przed dwoma niebezpiecznymi zakrętami, z których pierwszy skręca w prawo.', 'znak_105_20', 1),
(5, '112', 'Nierówna droga', 'Ostrzega przed nierównościami nawierzchni, takimi jak garby, wyboje lub koleiny.', 'znak_112', 1),
(6, '114', 'Śliska nawierzchnia', 'Ostrzega przed ryzykiem poślizgu przy mokrej lub zabrudzonej nawierzchni.', 'znak_114', 1),
(7, '123', 'Roboty drogowe', 'Ostrzega przed robotami na drodze. Trzeba liczyć się z pracownikami i maszynami na jezdni.', 'znak_123', 1),
(8, '133-10', 'Piesi', 'Ostrzega przed pieszymi, którzy mogą wchodzić na jezdnię.', 'znak_133_10', 1),
(9, '136-10', 'Dzieci', 'Ostrzega przed dziećmi, na przykład w pobliżu szkół, przedszkoli i placów zabaw.', 'znak_136_10', 1),
(10, '142-10', 'Zwierzęta dzikie', 'Ostrzega przed dzikimi zwierzętami, które mogą wybiec na drogę, zwłaszcza o zmierzchu.', 'znak_142_10', 1),
(11, '151', 'Przejazd kolejowy', 'Ostrzega przed przejazdem kolejowym. Pociąg ma zawsze pierwszeństwo.', 'znak_151', 1),
(12, '205', 'Ustąp pierwszeństwa', 'Należy ustąpić pierwszeństwa pojazdom na drodze, do której się dojeżdża.', 'znak_205', 2),
(13, '206', 'Stop', 'Należy zatrzymać się przed linią zatrzymania lub wlotem drogi i ustąpić pierwszeństwa.', 'znak_206', 2),
(14, '208', 'Pierwszeństwo dla pojazdów z przeciwka', 'Na zwężonym odcinku należy przepuścić pojazdy nadjeżdżające z przeciwka.', 'znak_208', 2),
(15, '301', 'Pierwszeństwo na najbliższym skrzyżowaniu', 'Na najbliższym skrzyżowaniu lub wlocie drogi ma się pierwszeństwo przejazdu.', 'znak_301', 2),
(16, '306', 'Droga z pierwszeństwem', 'Droga ma pierwszeństwo na wszystkich kolejnych skrzyżowaniach aż do znaku końca.', 'znak_306', 2),
(17, '307', 'Koniec drogi z pierwszeństwem', 'Kończy się droga z pierwszeństwem; dalej obowiązują znaki na skrzyżowaniach lub zasada prawej ręki.', 'znak_307', 2),
(18, '308', 'Pierwszeństwo przed pojazdami z przeciwka', 'Na zwężonym odcinku ma się pierwszeństwo przed pojazdami nadjeżdżającymi z przeciwka.', 'znak_308', 2),
(19, '209-30', 'Nakaz jazdy prosto', 'Nakazuje jazdę prosto; skręcanie jest zabronione.', 'znak_209_30', 3),
(20, '215', 'Ruch okrężny', 'Wjazd na skrzyżowanie o ruchu okrężnym. Jedzie się w prawo wokół wyspy, a pojazdy na rondzie mają pierwszeństwo.', 'znak_215', 3),
(21, '237', 'Droga dla rowerów', 'Droga przeznaczona dla rowerów. Rowerzyści muszą z niej korzystać.', 'znak_237', 3),
(22, '239', 'Droga dla pieszych', 'Droga przeznaczona tylko dla pieszych. Inni użytkownicy nie mogą z niej korzystać.', 'znak_239', 3),
(23, '250', 'Zakaz ruchu wszelkich pojazdów', 'Zabrania ruchu wszystkich pojazdów; rower wolno prowadzić.', 'znak_250', 3),
(24, '267', 'Zakaz wjazdu', 'Zabrania wjazdu na drogę z tego kierunku, na przykład na wlocie ulicy jednokierunkowej.', 'znak_267', 3),
(25, '274', 'Ograniczenie prędkości', 'Zabrania jazdy z prędkością większą niż podana na znaku.', 'znak_274', 3),
(26, '276', 'Zakaz wyprzedzania', 'Zabrania wyprzedzania pojazdów silnikowych innych niż jednośladowe.', 'znak_276', 3),
(27, '283', 'Zakaz zatrzymywania się', 'Zabrania zatrzymywania się na jezdni, nawet na chwilę.', 'znak_283', 3),
(28, '286', 'Zakaz postoju', 'Zabrania zatrzymania się na dłużej niż trzy minuty, poza wsiadaniem, wysiadaniem i załadunkiem.', 'znak_286', 3),
(29, '310', 'Początek miejscowości', 'Oznacza początek obszaru zabudowanego; obowiązuje ograniczenie prędkości do 50 km/h.', 'znak_310', 4),
(30, '311', 'Koniec miejscowości', 'Oznacza koniec obszaru zabudowanego; przestaje obowiązywać ograniczenie do 50 km/h.', 'znak_311', 4),
(31, '314', 'Parking', 'Wskazuje miejsce, na którym wolno parkować.', 'znak_314', 4),
(32, '325.1', 'Początek strefy ruchu uspokojonego', 'Piesi mogą korzystać z całej drogi, a pojazdy muszą jechać z prędkością pieszego.', 'znak_325_1', 4),
(33, '330.1', 'Autostrada', 'Początek autostrady. Wjeżdżać mogą tylko pojazdy, które mogą jechać szybciej niż 60 km/h.', 'znak_330_1', 4),
(34, '331.1', 'Droga dla pojazdów samochodowych', 'Początek drogi tylko dla pojazdów samochodowych, które mogą jechać szybciej niż 60 km/h.', 'znak_331_1', 4),
(35, '350', 'Przejście dla pieszych', 'Wskazuje przejście dla pieszych; piesi na przejściu mają pierwszeństwo.', 'znak_350', 4),
(36, '357', 'Droga bez przejazdu', 'Droga jest ślepa i nie ma przejazdu na drugą stronę.', 'znak_357', 4);
