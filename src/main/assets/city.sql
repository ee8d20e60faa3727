-- City list (table city in shop7.db), read by column position as id, name, pinyin, citycode,
-- emapid. citycode is Baidu's city code, emapid the map id of the city.
CREATE TABLE city (id INTEGER PRIMARY KEY, name TEXT, pinyin TEXT, citycode INTEGER, emapid INTEGER);
INSERT INTO city VALUES (1, '北京', 'beijing', 131, 2811);
INSERT INTO city VALUES (2, '上海', 'shanghai', 289, 3275);
INSERT INTO city VALUES (3, '天津', 'tianjin', 332, 3180);
INSERT INTO city VALUES (4, '重庆', 'chongqing', 132, 2750);
INSERT INTO city VALUES (5, '广州', 'guangzhou', 257, 3055);
INSERT INTO city VALUES (6, '深圳', 'shenzhen', 340, 3112);
INSERT INTO city VALUES (7, '杭州', 'hangzhou', 179, 3010);
