#!/bin/bash
# Stand-in for the Oracle database: Debian's MariaDB with sql_mode=ORACLE on 127.0.0.1.
# Installs mariadb-server when missing, starts it with its own data folder unless it already
# runs, creates database esf and user esf/esf, then loads 001_com/src/main/resources/schema/*.sql
# in name order (a file is loaded again only when it changed since its last load).
# Settings: ESF_DB_PORT (default 3399), ESF_DB_DIR (default /tmp/esf-mariadb).
set -e

PORT="${ESF_DB_PORT:-3399}"
DIR="${ESF_DB_DIR:-/tmp/esf-mariadb}"
ROOT="$(cd "$(dirname "$0")/../.." && pwd)"
SCHEMA="$ROOT/001_com/src/main/resources/schema"
SOCK="$DIR/mariadb.sock"

if ! command -v mariadbd >/dev/null 2>&1 && [ ! -x /usr/sbin/mariadbd ]; then
	export DEBIAN_FRONTEND=noninteractive
	apt-get update -q </dev/null
	apt-get install -y -q mariadb-server mariadb-client </dev/null
fi
PATH="$PATH:/usr/sbin"

dbroot() {
	mariadb --no-defaults --socket="$SOCK" -uroot "$@"
}

if ! mariadb-admin --no-defaults --socket="$SOCK" -uroot ping >/dev/null 2>&1; then
	mkdir -p "$DIR"
	cat > "$DIR/my.cnf" <<EOF
[mariadbd]
user=root
datadir=$DIR/data
socket=$SOCK
pid-file=$DIR/mariadb.pid
log-error=$DIR/mariadb.err
bind-address=127.0.0.1
port=$PORT
skip-name-resolve
sql_mode=ORACLE
lower_case_table_names=1
character-set-server=utf8mb4
collation-server=utf8mb4_general_ci
log_bin_trust_function_creators=1
innodb_buffer_pool_size=64M
EOF
	if [ ! -d "$DIR/data/mysql" ]; then
		mariadb-install-db --defaults-file="$DIR/my.cnf" --auth-root-authentication-method=socket \
			--skip-test-db >"$DIR/install.log" 2>&1 </dev/null
	fi
	nohup mariadbd --defaults-file="$DIR/my.cnf" >/dev/null 2>&1 </dev/null &
	for i in $(seq 1 60); do
		mariadb-admin --no-defaults --socket="$SOCK" -uroot ping >/dev/null 2>&1 && break
		sleep 0.5
	done
	mariadb-admin --no-defaults --socket="$SOCK" -uroot ping >/dev/null || { tail -20 "$DIR/mariadb.err"; exit 1; }
	echo "CREATE DATABASE IF NOT EXISTS esf;
CREATE USER IF NOT EXISTS 'esf'@'%' IDENTIFIED BY 'esf';
CREATE USER IF NOT EXISTS 'esf'@'localhost' IDENTIFIED BY 'esf';
GRANT ALL PRIVILEGES ON esf.* TO 'esf'@'%';
GRANT ALL PRIVILEGES ON esf.* TO 'esf'@'localhost';
FLUSH PRIVILEGES;" | dbroot
fi

mkdir -p "$DIR/loaded"
for f in "$SCHEMA"/*.sql; do
	[ -e "$f" ] || continue
	sum="$(md5sum < "$f" | cut -d' ' -f1)"
	mark="$DIR/loaded/$(basename "$f").md5"
	if [ "$(cat "$mark" 2>/dev/null)" != "$sum" ]; then
		dbroot esf < "$f"
		echo "$sum" > "$mark"
		echo "loaded $(basename "$f")"
	fi
done
echo "MariaDB stand-in on 127.0.0.1:$PORT (database esf, user esf/esf)"
