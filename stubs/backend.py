#!/usr/bin/env python3
"""Stand-in for the app's PHP backend (getQuizQues.php, getPdf.php, userAuth.php).

Usage: python3 stubs/backend.py PORT [DATA_FILE]
Serves on 127.0.0.1:PORT. Lists come from DATA_FILE (stubs/backend_data.json by default), filtered by the ids given in the
query string; users are kept in memory, registered and checked for real. Image questions point at
/placeholder.png on this server.
"""
import json
import os
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
with open(sys.argv[2] if len(sys.argv) > 2 else os.path.join(HERE, "backend_data.json")) as f:
    DATA = json.load(f)
USERS = []
LOCK = threading.Lock()


def rows(table, query, **filters):
    """The rows of table whose fields equal the query's int values named in filters."""
    return [row for row in DATA[table]
            if all(str(row[field]) == query.get(param, "") for param, field in filters.items())]


def listing(key, found):
    if found:
        return {"code": "Get_Success", key: found}
    return {"code": "Get_failed", key: [], "message": "No Record Found..."}


def public(user):
    return {k: user[k] for k in ("Id", "fname", "lname", "email", "contactNo")}


def quiz(query, host):
    if "course" in query:
        return listing("allCourses", DATA["courses"])
    if "subCourse" in query:
        return listing("allSubCourse", rows("subCourses", query, courseId="courseId"))
    if "subjects" in query:
        return listing("allSubjects", rows("subjects", query, courseId="courseId",
                                           subCourseId="subCourseId", semester="SemNumber"))
    if "practiceSets" in query:
        reply = listing("allPracticeSet", rows("practiceSets", query, subjectId="subjectId", courseId="courseId",
                                               subCourseId="subCourseId", semester="SemNumber"))
        if reply["code"] == "Get_Success":
            reply["courseName"] = rows("courses", query, courseId="courseId")[0]["courseName"]
        return reply
    if "quizforIq" in query:
        questions = [dict(q, imageUrl="http://%s/%s" % (host, q["image"]) if q["isImage"] else "")
                     for q in rows("questions", query, practiceSetId="practiceSetId")]
        return listing("questions", questions)
    return None


def pdf(query):
    if "pdfSubjects" in query:
        return listing("allPdf", rows("pdfs", query, courseId="courseId", subCourseId="subCourseId",
                                      semester="SemNumber"))
    return None


def auth(query, form):
    with LOCK:
        by_id = {str(u["Id"]): u for u in USERS}
        if "userAuthL" in query:
            for user in USERS:
                if user["email"] == form.get("email") and user["password"] == form.get("password"):
                    return {"code": "Login_Success", "userLogin": [public(user)], "message": "Login Successful"}
            return {"code": "Login_failed", "userLogin": [], "message": "Email or Password is wrong..."}
        if "userAuthR" in query:
            if any(u["email"] == form.get("email") for u in USERS):
                return {"code": "Resister_failed", "userSignUp": [], "message": "This Email is already registered..."}
            if form.get("password") != form.get("conf_password"):
                return {"code": "Resister_failed", "userSignUp": [], "message": "Your Password is not Matching..."}
            user = {"Id": len(USERS) + 1, "fname": form.get("fname", ""), "lname": form.get("lname", ""),
                    "email": form.get("email", ""), "contactNo": form.get("contact_no", ""),
                    "password": form.get("password", "")}
            USERS.append(user)
            return {"code": "Resister_Success", "userSignUp": [public(user)], "message": "Registration Successful"}
        if "userAuthU" in query:
            user = by_id.get(form.get("id"))
            if user is None:
                return {"code": "Update_failed", "userDataUpdate": [], "message": "User not found..."}
            user.update(fname=form.get("fname", ""), lname=form.get("lname", ""), contactNo=form.get("contact_no", ""))
            return {"code": "Update_Success", "userDataUpdate": [public(user)], "message": "Profile Updated"}
        if "userAuthPC" in query:
            user = by_id.get(form.get("id"))
            if user is None or user["password"] != form.get("old_password"):
                return {"code": "Change_Password_failed", "userPChange": [], "message": "Old Password is wrong..."}
            if form.get("new_password") != form.get("conf_password"):
                return {"code": "Change_Password_failed", "userPChange": [], "message": "New Passwords are not Matching..."}
            user["password"] = form["new_password"]
            return {"code": "Change_Password_Success", "userPChange": [], "message": "Password Changed"}
    return None


class Handler(BaseHTTPRequestHandler):

    def do_GET(self):
        if urlsplit(self.path).path.endswith("/placeholder.png"):
            with open(os.path.join(HERE, "placeholder.png"), "rb") as f:
                self.send(200, "image/png", f.read())
        else:
            self.send(404, "text/plain", b"Not Found")

    def do_POST(self):
        url = urlsplit(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        length = int(self.headers.get("Content-Length") or 0)
        form = {k: v[0] for k, v in parse_qs(self.rfile.read(length).decode("utf-8")).items()}
        script = url.path.rsplit("/", 1)[-1]
        host = self.headers.get("Host")
        reply = None
        if script == "getQuizQues.php":
            reply = quiz(query, host)
        elif script == "getPdf.php":
            reply = pdf(query)
        elif script == "userAuth.php":
            reply = auth(query, form)
        if reply is None:
            self.send(404, "text/plain", b"Not Found")
        else:
            self.send(200, "application/json", json.dumps(reply).encode("utf-8"))

    def send(self, status, content_type, body):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, format, *args):
        pass


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    print("backend on http://127.0.0.1:%d" % server.server_port, flush=True)
    server.serve_forever()
