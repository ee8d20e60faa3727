-- Delivery areas (table shopping_area in shop7.db): provinces have parent_id '1' and level '0',
-- cities level '1', districts level '2' (a district is a final choice). An id extends its
-- parent's id by 3 digits. deleteStatus '0' rows are listed.
CREATE TABLE shopping_area (id INTEGER PRIMARY KEY, addTime TEXT, deleteStatus TEXT, areaName TEXT, level TEXT, sequence INTEGER, parent_id TEXT, common INTEGER);
INSERT INTO shopping_area VALUES (110, 'init', '0', '北京', '0', 0, '1', 0);
INSERT INTO shopping_area VALUES (310, 'init', '0', '上海', '0', 0, '1', 0);
INSERT INTO shopping_area VALUES (440, 'init', '0', '广东省', '0', 0, '1', 0);
INSERT INTO shopping_area VALUES (110100, 'init', '0', '北京市', '1', 0, '110', 0);
INSERT INTO shopping_area VALUES (310100, 'init', '0', '上海市', '1', 0, '310', 0);
INSERT INTO shopping_area VALUES (440100, 'init', '0', '广州市', '1', 0, '440', 0);
INSERT INTO shopping_area VALUES (440300, 'init', '0', '深圳市', '1', 0, '440', 0);
INSERT INTO shopping_area VALUES (110100101, 'init', '0', '东城区', '2', 0, '110100', 0);
INSERT INTO shopping_area VALUES (110100105, 'init', '0', '朝阳区', '2', 0, '110100', 0);
INSERT INTO shopping_area VALUES (310100115, 'init', '0', '浦东新区', '2', 0, '310100', 0);
INSERT INTO shopping_area VALUES (440100106, 'init', '0', '天河区', '2', 0, '440100', 0);
INSERT INTO shopping_area VALUES (440300305, 'init', '0', '南山区', '2', 0, '440300', 0);
